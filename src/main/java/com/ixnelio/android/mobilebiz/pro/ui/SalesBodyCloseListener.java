/*
 * Dialog click handler for the sales body screen. Its onClick does nothing, so only the dialog's
 * own behaviour follows the click.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyCloseListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyCloseListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
