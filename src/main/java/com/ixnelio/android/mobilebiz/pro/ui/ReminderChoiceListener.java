/*
 * Turns a tapped date-range option into the activity's dates, then reloads the reminders and
 * refreshes the subtitle before the dialog closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReminderChoiceListener implements DialogInterface.OnClickListener {
	final RemindersActivity activity;

	ReminderChoiceListener(RemindersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The value of which selects the range, so the dialog items must be in the same order as
		// the ranges in dateRangeFilter.
		this.activity.dates = this.activity.dateRangeFilter.getItem(which).resolveDates();

		this.activity.refreshList();

		this.activity.updateSubtitle();

		dialog.dismiss();
	}
}
