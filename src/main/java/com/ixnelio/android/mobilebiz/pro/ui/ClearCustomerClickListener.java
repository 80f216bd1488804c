/*
 * Click listener that resets the default customer to 0 and refreshes, which relabels the button
 * and saves the cleared value to preferences.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ClearCustomerClickListener implements View.OnClickListener {
  final ItemChooserState fragment;

  ClearCustomerClickListener(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.customerId = 0L;
    this.fragment.refreshDefaultCustomer();
  }
}
