/*
 * Row picker handler that stores the clicked index in pickedIndex, turns the project picker on
 * with true, and then closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyRowSelectListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyRowSelectListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.pickedIndex = paramInt;
    SalesBodyActivity.setProjectPicker(this.activity, true);
    paramDialogInterface.dismiss();
  }
}
