/*
 * Click handler for a dialog button of BlockTypeDialog. Its onClick does nothing, so only the
 * dialog's own behaviour follows the click.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final BlockTypeDialog dialogHost;
  
  SalesDialogCancelListener(BlockTypeDialog paramBlockTypeDialog)
  {
    this.dialogHost = paramBlockTypeDialog;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
