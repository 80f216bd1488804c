/*
 * Confirm handler for BlockTypeDialog. The click calls refresh on the callback held by the dialog,
 * so that callback must be set beforehand.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesDialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final BlockTypeDialog dialogHost;
  
  SalesDialogConfirmListener(BlockTypeDialog paramBlockTypeDialog)
  {
    this.dialogHost = paramBlockTypeDialog;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.dialogHost.callback.refresh();
  }
}
