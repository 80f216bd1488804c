/*
 * Date picker callback for the transaction date. It stores the picked values in the activity and
 * then redraws the screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class SalesBodyDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final SalesBodyActivity activity;
  
  SalesBodyDateListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  /**
   * The month arrives zero-based from DatePicker, so January is 0. The status is refreshed with
   * the unchanged statusId before the display, so anything that depends on the new date is
   * rebuilt.
   */
  @Override
  public final void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
  {
    this.activity.tranYear = paramInt1;
    this.activity.tranMonth = paramInt2;
    this.activity.tranDay = paramInt3;
    SalesBodyActivity.refreshStatus(this.activity, this.activity.statusId);
    this.activity.refreshDisplay();
  }
}
