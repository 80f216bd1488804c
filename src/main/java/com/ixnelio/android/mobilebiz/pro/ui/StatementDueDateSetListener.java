/*
 * Date picker handler that stores the picked date in the activity's statement date fields, with
 * the month zero-based as DatePicker gives it. It then refreshes the statement and updates the
 * date buttons.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StatementDueDateSetListener implements
		DatePickerDialog.OnDateSetListener {
	final CustomerStatementActivity activity;

	StatementDueDateSetListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.statementYear = year;
		activity.statementMonth = monthOfYear;
		activity.statementDay = dayOfMonth;
		activity.refreshStatement();
		activity.updateDateButtons();
	}
}
