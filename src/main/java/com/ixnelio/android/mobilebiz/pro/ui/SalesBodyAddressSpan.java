/*
 * Clickable span tied to one address EditText. Clicking it records which field it belongs to and
 * opens the activity's dialog 6.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;

final class SalesBodyAddressSpan extends ClickableSpan
{
  final SalesBodyActivity activity;
  private final EditText v;
  
  SalesBodyAddressSpan(SalesBodyActivity paramSalesBodyActivity, EditText paramEditText)
  {
    this.activity = paramSalesBodyActivity;
    this.v = paramEditText;
  }
  
  /**
   * Stores the field's view id in addressFieldId. The billing field sets billAddressFlag and the
   * shipping field sets shipAddressFlag. Any other id sets neither flag. The flags are only ever
   * set to true here.
   */
  @Override
  public final void onClick(View paramView)
  {
    this.activity.addressFieldId = this.v.getId();
    if (this.activity.addressFieldId == R.id.tran_address) {
      this.activity.billAddressFlag = true;
    }
    if (this.activity.addressFieldId == R.id.tran_address_ship) {
      this.activity.shipAddressFlag = true;
    }
    this.activity.showDialog(6);
  }
}
