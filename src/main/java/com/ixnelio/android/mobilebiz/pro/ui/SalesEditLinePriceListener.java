/*
 * Price list handler. It marks the clicked row as checked in priceList, recalculates the line and
 * then the summary, in that order, and closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesEditLinePriceListener
  implements DialogInterface.OnClickListener
{
  final SalesEditLineActivity activity;
  
  SalesEditLinePriceListener(SalesEditLineActivity paramSalesEditLineActivity)
  {
    this.activity = paramSalesEditLineActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.priceList.setChecked(paramInt, true);
    this.activity.refreshLine();
    this.activity.refreshSummary();
    paramDialogInterface.dismiss();
  }
}
