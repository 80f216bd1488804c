/*
 * Maps the chosen list index to a sales transaction type on the activity, then saves it, reloads
 * the list and updates the title before closing the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTypeSelectListener implements DialogInterface.OnClickListener
{

    SalesTypeSelectListener(SalesActivity salesactivity)
    {
        activity = salesactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        case 0:
            activity.tranType = "estimate";
            break;

        case 1:
            activity.tranType = "salesorder";
            break;

        case 2:
            activity.tranType = "cashsale";
            break;

        case 3:
            activity.tranType = "invoice";
            break;

        // Any other index leaves tranType unchanged, but the save, reload and title update below
        // still run.
        default:
            break;
        }
        activity.saveTranType();
        activity.reloadList();
        activity.updateTitle();
        dialoginterface.dismiss();
    }

    private final SalesActivity activity;
}
