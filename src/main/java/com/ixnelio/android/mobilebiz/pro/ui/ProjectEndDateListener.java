/*
 * Stores the date picked for a project's end in ProjectEditActivity.endDate, creating the Calendar
 * on first use, and then refreshes the activity's date buttons.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class ProjectEndDateListener implements DatePickerDialog.OnDateSetListener {
	final ProjectEditActivity activity;

	ProjectEndDateListener(ProjectEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onDateSet(final DatePicker view, final int year,
			final int month, final int day) {
		// A new Calendar starts at the current moment, and only year, month and day are replaced,
		// so the time of day is kept.
		if (activity.endDate == null) {
			activity.endDate = Calendar.getInstance();
		}
		activity.endDate.set(Calendar.YEAR, year);
		activity.endDate.set(Calendar.MONTH, month);
		activity.endDate.set(Calendar.DAY_OF_MONTH, day);
		activity.updateDateButtons();
	}
}
