/*
 * Click handler for a dialog button on the attachments screen. Its onClick takes no action, so
 * only the dialog's own handling of the click happens.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesAttachmentsDismissListener
  implements DialogInterface.OnClickListener
{
  final SalesAttachmentsActivity activity;
  
  SalesAttachmentsDismissListener(SalesAttachmentsActivity paramSalesAttachmentsActivity)
  {
    this.activity = paramSalesAttachmentsActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
