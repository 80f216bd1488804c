/*
 * Sets noteDate's hour, on a 24-hour scale, and its minute from the time picker, leaving the date
 * as it was, then refreshes the display.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

final class NoteTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	NoteTimeSetListener(NoteEditActivity activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hour, int min) {
		activity.noteDate.set(Calendar.HOUR_OF_DAY, hour);
		activity.noteDate.set(Calendar.MINUTE, min);
		activity.updateDateTimeDisplay();
	}

	final NoteEditActivity activity;
}
