/*
 * Dialog button handler that just dismisses the dialog it belongs to, whatever button index it
 * receives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class BackupDismissListener implements DialogInterface.OnClickListener {

    BackupDismissListener(BackupDbActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final BackupDbActivity activity;
}
