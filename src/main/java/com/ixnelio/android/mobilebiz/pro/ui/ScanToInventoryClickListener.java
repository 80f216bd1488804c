/*
 * Click listener for the scan-to-inventory button; scanToInventory checks for a scanner and passes
 * the chosen category id.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ScanToInventoryClickListener implements View.OnClickListener {
  final ItemChooserState fragment;

  ScanToInventoryClickListener(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.scanToInventory();
  }
}
