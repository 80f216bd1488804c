/*
 * Maps the index picked in a list dialog to its string in choices and hands that string to the
 * template activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TemplateChoiceClickListener implements DialogInterface.OnClickListener
{
    final TemplateActivity activity;
    private final String[] choices;

    TemplateChoiceClickListener(TemplateActivity activity, String[] choices)
    {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface arg0, int which)
    {
        // which is used directly as an array index, so the dialog's items must line up with
        // choices.
        String choice = choices[which];
        activity.onChoiceSelected(choice);
    }
}
