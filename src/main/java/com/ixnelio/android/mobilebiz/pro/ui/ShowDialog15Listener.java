/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 15; the
 * clicked view is unused.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog15Listener implements View.OnClickListener {

    ShowDialog15Listener(final DashboardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.showDialog(15);
    }

    final DashboardActivity activity;
}
