/*
 * Dialog button listener that does nothing when clicked. It only holds a reference to the template
 * activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TemplateNoOpClickListener implements DialogInterface.OnClickListener
{
    final TemplateActivity activity;

    TemplateNoOpClickListener(TemplateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
