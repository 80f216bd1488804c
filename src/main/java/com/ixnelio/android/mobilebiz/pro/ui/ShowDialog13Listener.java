/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 13; the
 * clicked view is unused.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog13Listener implements View.OnClickListener {

    ShowDialog13Listener(final DashboardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.showDialog(13);
    }

    final DashboardActivity activity;
}
