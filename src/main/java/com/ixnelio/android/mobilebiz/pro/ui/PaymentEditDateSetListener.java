package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked year, zero-based month and day in the payment editor's payYear, payMonth and
 * payDay, then refreshes the date button.
 */
final class PaymentEditDateSetListener implements DatePickerDialog.OnDateSetListener {
	PaymentEditDateSetListener(PaymentEditActivity activity) {
		this.activity = activity;
	}
	
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.payYear = year;
		activity.payMonth = month;
		activity.payDay = day;
		
		activity.updateDateButton();
	}

	final PaymentEditActivity activity;
}
