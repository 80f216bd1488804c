/*
 * Multi-choice dialog handler that records a shortcut's checked state by position, saves all
 * shortcuts through DashboardActivity, then redraws the dashboard list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class OptionsMultiChoiceListener
    implements android.content.DialogInterface.OnMultiChoiceClickListener {

    OptionsMultiChoiceListener(final DashboardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int position,
        final boolean checked) {
        // Updated first so both the save and the refresh below see the new checked value.
        activity.shortcuts.setChecked(position, checked);
        DashboardActivity.saveShortcuts(activity);
        activity.refreshList();
    }

    final DashboardActivity activity;
}
