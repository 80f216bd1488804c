/*
 * Dialog button handler that opens price level editing from the line edit screen, passing 4 as the
 * second argument.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SalesEditLineDialogListener
  implements DialogInterface.OnClickListener
{
  final SalesEditLineActivity activity;
  
  SalesEditLineDialogListener(SalesEditLineActivity paramSalesEditLineActivity)
  {
    this.activity = paramSalesEditLineActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AppUtils.openPriceLevelEdit(this.activity, Integer.valueOf(4));
  }
}
