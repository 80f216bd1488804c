/*
 * On any dialog click, asks the activity to show its managed dialog with id 5, whichever button or
 * item index was pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class RestoreDbShowDialogListener implements DialogInterface.OnClickListener
{

    RestoreDbShowDialogListener(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showDialog(5);
    }

    private final RestoreDbActivity activity;
}
