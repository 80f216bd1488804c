/*
 * Dialog click handler that does nothing, so choosing it changes no template; the dialog's own
 * behavior decides whether it closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class EmailTemplateCancelListener
  implements DialogInterface.OnClickListener
{
  final EmailTemplateActivity activity;

  EmailTemplateCancelListener(EmailTemplateActivity paramEmailTemplateActivity)
  {
    this.activity = paramEmailTemplateActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
