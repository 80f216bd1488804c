/*
 * Applies a picked date to the receipt's transaction date. It sets year, month and day on the
 * activity's tranDate, saves it through db.updateTranDate for tranId, and refreshes the date
 * button.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class ReceiveItemsDateListener implements DatePickerDialog.OnDateSetListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsDateListener(final ReceiveItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onDateSet(final DatePicker view, final int year,
			final int month, final int day) {
		activity.tranDate.set(Calendar.YEAR, year);
		activity.tranDate.set(Calendar.MONTH, month);
		activity.tranDate.set(Calendar.DAY_OF_MONTH, day);
		// The date is saved before the button refresh, so the stored value already matches the new
		// label.
		activity.db.updateTranDate(activity.tranId, activity.tranDate);
		activity.refreshDateButton();
	}
}
