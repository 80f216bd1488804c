/*
 * Dialog button handler holding the dashboard activity; its onClick body is empty, so any button
 * index leads to no work here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DashboardDismissListener implements android.content.DialogInterface.OnClickListener {

    DashboardDismissListener(final DashboardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        ;
    }

    final DashboardActivity activity;
}
