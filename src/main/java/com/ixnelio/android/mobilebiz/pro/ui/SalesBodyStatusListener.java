/*
 * Dialog button handler that opens the expense options for the activity's current expenseType,
 * passing 3 as the final argument.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SalesBodyStatusListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyStatusListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AppUtils.openExpenseOptions(this.activity, this.activity.expenseType, Integer.valueOf(3));
  }
}
