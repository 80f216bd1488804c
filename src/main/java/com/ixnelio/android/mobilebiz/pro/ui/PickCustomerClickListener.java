/*
 * Click listener that opens the customer picker through the fragment; the choice comes back via
 * onActivityResult with request code 1.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class PickCustomerClickListener implements View.OnClickListener {
  final ItemChooserState fragment;

  PickCustomerClickListener(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.pickCustomer();
  }
}
