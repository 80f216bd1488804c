/*
 * Responds to a dialog click by opening Dropbox settings from the restore activity, passing a null
 * Integer as the second argument; the clicked index is ignored.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openDropboxSettings;

final class RestoreDbActionListener
    implements DialogInterface.OnClickListener
{
    private final RestoreDbActivity activity;

    RestoreDbActionListener(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        openDropboxSettings(activity, (Integer) null);
    }
}
