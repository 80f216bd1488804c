/*
 * Builds the label of a sales-status row from its name and probability columns, formatting the
 * probability with the activity's decimal format.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

final class StatusRowBinder implements SimpleCursorAdapter.ViewBinder {

	final SalesStatusActivity activity;

	StatusRowBinder(SalesStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean handled = false;

		switch (view.getId()) {

		case R.id.text1:
			String name = cursor.getString(cursor.getColumnIndex("name"));
			double prob = cursor.getDouble(cursor.getColumnIndex("probability"));
			((TextView) view).setText(name + " (" + this.activity.decimalFormat.format(prob) + " %) ");
			handled = true;
			break;
		}

		return handled;
	}
}
