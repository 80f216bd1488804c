/*
 * Fills a reminder row with the customer, the transaction id with its amount in the activity's
 * currency format, and how far the due date is from today. It finds all three text views through
 * the parent of the bound view, whatever column it is called for. It always returns true, so
 * SimpleCursorAdapter never binds a column itself.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

final class ReminderRowBinder implements SimpleCursorAdapter.ViewBinder {
	final RemindersActivity activity;

	@Override
	public final boolean setViewValue(View bindView, Cursor cursor,
			int columnIndex) {
		View rowView = (View) bindView.getParent();
		TextView entityName = (TextView) rowView.findViewById(R.id.text1);
		TextView tranId = (TextView) rowView.findViewById(R.id.text2);
		TextView dateDiff = (TextView) rowView.findViewById(R.id.text3);

		Calendar date = AppUtils
				.clearTime(AppUtils.readCalendar(cursor, "tranduedate"));
		Calendar sysDate = AppUtils.clearTime(Calendar.getInstance());

		long milli = date.getTimeInMillis() - sysDate.getTimeInMillis();
		// Dividing by the number of milliseconds in a day gives a day count. This count is usually
		// whole, because both dates first pass through clearTime.
		double dDays = milli / 86400000.0D;

		// The magnitude is rounded to the nearest whole number and then the sign is put back, which
		// pushes a half away from zero. For example, 2.5 becomes 3 and shows "3 days left", and
		// -2.5 becomes -3 and shows "3 days ago".
		int iDays = (int) Math.round(Math.abs(dDays));

		if (dDays < 0.0D)
			iDays *= -1;

		String strDate = "";
		if (iDays > 0) {
			strDate = new StringBuilder(String.valueOf(Math.abs(iDays)))
					.toString() + " days left";
		} else {
			strDate = "Today";
		}

		if (iDays < 0) {
			strDate = new StringBuilder(String.valueOf(Math.abs(iDays)))
					.toString() + " days ago";
		}

		// A distance of exactly -1, 1 or 0 days replaces the general text set above.
		if (iDays == -1)
			strDate = "Yesterday";
		else if (iDays == 1)
			strDate = "Tomorrow";
		else if (iDays == 0) {
			strDate = "Today";
		}
		String strCus = AppUtils.getCursorString(cursor, "entityid");
		String strTran = AppUtils.getCursorString(cursor, "tranid");
		double dAmount = AppUtils.getDoubleColumn(cursor, "tranamount");

		entityName.setText(strCus);
		tranId.setText(new StringBuilder(String.valueOf(strTran)).append(
				"   ")
				.append(activity.currencyFormat.format(dAmount)).toString());
		dateDiff.setText(strDate);

		// A day count below activity.filterType, such as -2 when filterType is 0, gets the text
		// colour red.
		ColorStateList defaultColors = (ColorStateList) dateDiff.getTag(R.id.text3);
		if (defaultColors == null) {
			defaultColors = dateDiff.getTextColors();
			dateDiff.setTag(R.id.text3, defaultColors);
		}
		if (iDays < activity.filterType) {
			dateDiff.setTextColor(Color.RED);
		} else {
			dateDiff.setTextColor(defaultColors);
		}

		return true;
	}

	ReminderRowBinder(RemindersActivity activity) {
		this.activity = activity;
	}
}
