/*
 * Receives the date chosen in a DatePickerDialog, stores the year, month and day on the reminders
 * activity, and then has the activity apply its date filter.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ReminderDateListener implements DatePickerDialog.OnDateSetListener {
	final RemindersActivity activity;

	ReminderDateListener(RemindersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this.activity.year = year;
		// The picker gives monthOfYear zero-based, so 0 means January.
		this.activity.month = monthOfYear;
		this.activity.dayOfMonth = dayOfMonth;

		RemindersActivity.applyDueDate(activity);
	}
}
