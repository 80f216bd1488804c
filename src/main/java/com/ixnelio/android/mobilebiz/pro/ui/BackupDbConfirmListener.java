/*
 * Button handler for the backup screen: any click opens the Dropbox settings through AppUtils,
 * passing the activity and the boxed value 1. It ignores both the dialog and the button index.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class BackupDbConfirmListener implements DialogInterface.OnClickListener {
    final BackupDbActivity activity;

    BackupDbConfirmListener(BackupDbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.openDropboxSettings(activity, Integer.valueOf(1));
    }
}
