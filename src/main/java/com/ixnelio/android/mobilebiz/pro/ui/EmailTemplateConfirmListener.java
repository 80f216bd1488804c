/*
 * Deletes the activity's selectedTemplate when the dialog button is clicked. Which button was
 * clicked is ignored, so the activity must set selectedTemplate before showing the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class EmailTemplateConfirmListener
  implements DialogInterface.OnClickListener
{
  final EmailTemplateActivity activity;

  EmailTemplateConfirmListener(EmailTemplateActivity paramEmailTemplateActivity)
  {
    this.activity = paramEmailTemplateActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.deleteTemplate(this.activity.selectedTemplate);
  }
}
