/*
 * Copies the chosen template tag to the clipboard as a placeholder, confirms with a toast and
 * closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class TemplateCopyClickListener implements DialogInterface.OnClickListener
{
    final TemplateActivity activity;

    TemplateCopyClickListener(TemplateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tag is wrapped in braces before copying: a tag "total" becomes "{total}". The index
        // which selects from the activity's tags array.
        cm.setText("{" + activity.tags[which] + "}");
        AppUtils.showToast((Context) activity, "Copied to clipboard");
        dialog.dismiss();
    }
}
