/*
 * Clears the row choice by setting pickedIndex to -1 and passing false to setProjectPicker.
 * SalesBodyRowSelectListener does the reverse, storing a real index and passing true.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyClearSelectionListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyClearSelectionListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.pickedIndex = -1;
    SalesBodyActivity.setProjectPicker(this.activity, false);
  }
}
