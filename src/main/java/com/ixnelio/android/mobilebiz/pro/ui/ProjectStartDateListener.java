/*
 * Stores the date picked for a project's start in ProjectEditActivity.startDate, creating the
 * Calendar on first use, and then refreshes the activity's date buttons.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class ProjectStartDateListener implements DatePickerDialog.OnDateSetListener {
	final ProjectEditActivity activity;

	ProjectStartDateListener(ProjectEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onDateSet(final DatePicker view, final int year,
			final int month, final int day) {
		// A new Calendar starts at the current moment, and only year, month and day are replaced,
		// so the time of day is kept.
		if (activity.startDate == null) {
			activity.startDate = Calendar.getInstance();
		}
		activity.startDate.set(Calendar.YEAR, year);
		activity.startDate.set(Calendar.MONTH, month);
		activity.startDate.set(Calendar.DAY_OF_MONTH, day);
		activity.updateDateButtons();
	}
}
