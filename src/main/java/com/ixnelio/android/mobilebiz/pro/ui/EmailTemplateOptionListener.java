/*
 * Maps a choice in the template options dialog to the template editor: item 0 opens it with
 * argument 1, item 1 with argument 3, and any other index does nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class EmailTemplateOptionListener
  implements DialogInterface.OnClickListener
{
  final EmailTemplateActivity activity;

  EmailTemplateOptionListener(EmailTemplateActivity paramEmailTemplateActivity)
  {
    this.activity = paramEmailTemplateActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      AppUtils.openEmailTemplateEditor(this.activity, 1);
      break;
    case 1:
      AppUtils.openEmailTemplateEditor(this.activity, 3);
      break;
    default:
      break;
    }
  }
}
