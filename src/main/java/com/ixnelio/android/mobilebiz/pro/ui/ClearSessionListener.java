/*
 * Dialog button handler that, on any click, opens the lock screen from the dashboard through
 * AppUtils; neither the dialog nor the button index is examined.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ClearSessionListener implements android.content.DialogInterface.OnClickListener {

    ClearSessionListener(final DashboardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.openLockScreen(activity);
    }

    final DashboardActivity activity;
}
