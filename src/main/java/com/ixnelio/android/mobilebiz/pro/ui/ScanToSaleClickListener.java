/*
 * Click listener for the scan-to-sale button; it calls scanToSale on its fragment, which checks
 * for a scanner first.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ScanToSaleClickListener implements View.OnClickListener {
  final ItemChooserState fragment;

  ScanToSaleClickListener(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.scanToSale();
  }
}
