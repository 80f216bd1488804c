/*
 * Date picker callback for the delivery date. It stores year, month and day in the activity's
 * delivery fields.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class SalesBodyDeliveryDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final SalesBodyActivity activity;
  
  SalesBodyDeliveryDateListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  /**
   * The month is zero-based, as DatePicker reports it. Unlike the transaction date, this only
   * refreshes the display and leaves the status alone.
   */
  @Override
  public final void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
  {
    this.activity.deliveryYear = paramInt1;
    this.activity.deliveryMonth = paramInt2;
    this.activity.deliveryDay = paramInt3;
    this.activity.refreshDisplay();
  }
}
