/*
 * Stores the tapped list position as the activity's selectedIndex, closes the dialog, then calls
 * restoreSelected.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class RestoreDbChoiceListener implements DialogInterface.OnClickListener
{
    private final RestoreDbActivity activity;

    RestoreDbChoiceListener(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The index is stored first so it is already in place when restoreSelected is called.
        activity.selectedIndex = i;
        dialoginterface.dismiss();
        activity.restoreSelected();
    }
}
