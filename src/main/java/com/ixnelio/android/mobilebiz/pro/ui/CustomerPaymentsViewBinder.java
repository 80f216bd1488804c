/*
 * View binder for the customer payments list that writes the formatted transaction date into text3
 * and the amount, formatted with the activity's amount format, into text2.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CustomerPaymentsViewBinder implements SimpleCursorAdapter.ViewBinder {
	final CustomerPaymentsActivity activity;

	CustomerPaymentsViewBinder(CustomerPaymentsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returning true tells SimpleCursorAdapter the view is bound here. Any other view returns
	 * false and gets the default binding.
	 */
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		int id = view.getId();
		if (id == R.id.text3) {
			String text = cursor.getString(cursor.getColumnIndex("trandate"));
			((TextView) view).setText(AppUtils.formatDateText(activity.settings,
					text));
			return true;
		}
		if (id == R.id.text2) {
			double amount = cursor.getDouble(cursor.getColumnIndex("tranamount"));;
			((TextView) view).setText(activity.amountFormat.format(amount));
			return true;
		}
		return false;
	}
}
