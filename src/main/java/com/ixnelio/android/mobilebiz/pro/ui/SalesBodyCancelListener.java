/*
 * Dialog click handler for the sales body screen. Its onClick does nothing, leaving the click to
 * the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyCancelListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyCancelListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
