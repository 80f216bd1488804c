/*
 * Dialog click handler for the restore activity that does nothing, so the button it is attached to
 * changes no state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class RestoreDbEmptyClickListener implements DialogInterface.OnClickListener
{
    private final RestoreDbActivity activity;

    RestoreDbEmptyClickListener(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
