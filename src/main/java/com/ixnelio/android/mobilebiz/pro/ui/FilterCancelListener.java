/*
 * Dialog button handler that does nothing on click, so the pending and applied date ranges on
 * TasksActivity stay untouched.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class FilterCancelListener implements DialogInterface.OnClickListener {
    FilterCancelListener(TasksActivity tasksActivity) {
        this.activity = tasksActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final TasksActivity activity;
}
