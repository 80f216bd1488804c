/*
 * Binds the date view of a sales-pick list row by reading the trandate column as a Calendar and
 * formatting its time with the activity's date format.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

final class PickViewBinder implements SimpleCursorAdapter.ViewBinder {

	final SalesPickActivity activity;

	PickViewBinder(SalesPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean handled = false;

		switch (view.getId()) {

		case R.id.text3:
			Calendar cal = AppUtils.readCalendar(cursor, "trandate");
			((TextView) view).setText(AppUtils.formatDate(this.activity.dateFormat, cal.getTime()));
			handled = true;
			break;

		}

		// Any view other than text3 returns false, so the adapter applies its own default binding.
		return handled;
	}
}
