/*
 * Confirmation button handler that submits the sales form by calling submitForm on the activity,
 * with no checks of its own first.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyConfirmListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyConfirmListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.submitForm();
  }
}
