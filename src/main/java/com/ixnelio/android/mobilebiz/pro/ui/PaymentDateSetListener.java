/*
 * Stores the picked year, zero-based month and day in the payment form's fields, then refreshes
 * the date display from them.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class PaymentDateSetListener implements DatePickerDialog.OnDateSetListener {
	PaymentDateSetListener(PaymentAddActivity activity) {
		this.activity = activity;
	}
	
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.year = year;
		activity.month = month;
		activity.day = day;
		
		activity.updateDateDisplay();
	}

	final PaymentAddActivity activity;
}
