/*
 * Dialog click handler on the line edit screen. Its onClick does nothing, so only the dialog's own
 * behaviour follows the click.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesEditLineCancelListener
  implements DialogInterface.OnClickListener
{
  final SalesEditLineActivity activity;
  
  SalesEditLineCancelListener(SalesEditLineActivity paramSalesEditLineActivity)
  {
    this.activity = paramSalesEditLineActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
