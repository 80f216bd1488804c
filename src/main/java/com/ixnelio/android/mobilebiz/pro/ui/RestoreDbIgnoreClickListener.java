/*
 * Dialog click handler that ignores both the click and its index; any closing of the dialog is
 * left to the dialog itself.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class RestoreDbIgnoreClickListener
    implements DialogInterface.OnClickListener
{
    private final RestoreDbActivity activity;

    RestoreDbIgnoreClickListener(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
