/*
 * Copies the picked date into the note editor's noteDate, keeping its time of day, then refreshes
 * the shown date and time.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class NoteDateSetListener implements DatePickerDialog.OnDateSetListener {
	NoteDateSetListener(NoteEditActivity activity) {
		this.activity = activity;
	}

	public void onDateSet(DatePicker datepicker, int year, int month, int day) {
		activity.noteDate.set(Calendar.YEAR, year);
		// DatePicker months are zero-based, like Calendar.MONTH, so the value is stored unchanged.
		activity.noteDate.set(Calendar.MONTH, month);
		activity.noteDate.set(Calendar.DATE, day);
		activity.updateDateTimeDisplay();
	}

	final NoteEditActivity activity;
}
