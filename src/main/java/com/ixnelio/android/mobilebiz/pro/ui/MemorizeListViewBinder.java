/*
 * Binds the rows of the memorized-transaction list. On every call, whichever view is being bound,
 * it reads the row's action, frequency, type and dates, then resets row-wide visibility and the
 * due-date color. After that it fills text2, text3, text4 or text5 itself. For any other view it
 * returns false, so the adapter's default binding fills it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

final class MemorizeListViewBinder implements SimpleCursorAdapter.ViewBinder {
	MemorizeListViewBinder(MemorizeListAllActivity activity) {
		this.activity = activity;
	}

	public boolean setViewValue(View view, Cursor cursor, int index) {
		int viewId = view.getId();
		boolean result = false;
		int mem_action = AppUtils.getIntColumn(cursor, "mem_action");
		int mem_freq = AppUtils.getIntColumn(cursor, "mem_freq");
		String trantype = AppUtils.getCursorString(cursor, "trantype");

		Calendar mem_nextdate = AppUtils.readCalendar(cursor, "mem_nextdate");
		Calendar lastcreated = AppUtils.readCalendar(cursor, "lastcreated");
		
		Calendar today = Calendar.getInstance();
		AppUtils.clearTime(today);

		// The row root is found from whichever child is being bound, so the row-level changes
		// below are redone for each bound column.
		View container = findRowRoot(view);

		if (container != null) {
			View row = container.findViewById(R.id.mem_dates_row);
			if (row != null) {
				// Frequency 1 hides the dates row and any other frequency shows it; both cases are
				// set because list rows are reused.
				row.setVisibility(mem_freq == 1 ? View.GONE : View.VISIBLE);
			}

			// mark this item red if due / overdue
			TextView tv = (TextView) container.findViewById(R.id.text4);
			if (tv != null) {
				// The date view's original colors are cached once, from the first row seen, then
				// restored on rows that are not due, since a reused row may still be red.
				if (defaultDateColors == null) {
					defaultDateColors = tv.getTextColors();
				}
				// Due means frequency is not 1 and today is not before the next date, so a next
				// date equal to today or earlier turns red.
				if (mem_freq != 1 && mem_nextdate != null
						&& !today.before(mem_nextdate)) {
					tv.setTextColor(Color.RED);
				} else {
					tv.setTextColor(defaultDateColors);
				}
			}

		}

		if (viewId == R.id.text3) {
			double tranamount = cursor.getDouble(cursor.getColumnIndex("tranamount"));
			((TextView) view).setText(activity.amountFormat
					.format(tranamount));
			result = true;
		} else if (viewId == R.id.text2) {
			String transaction_label = AppUtils.getTransactionTypeLabel(activity, trantype);
			String action_label = AppUtils.getReminderLabel(mem_action);
			String freq_label = AppUtils.getMemorizeFrequencyLabel(activity, mem_freq);

			String label = action_label + " : " + freq_label;

			((TextView) view).setText(label);
			result = true;
		} else if (viewId == R.id.text4 && mem_nextdate != null) {
			String date_str;
			date_str = AppUtils.formatDate(activity.dateFormat,
					mem_nextdate.getTime());
			((TextView) view).setText(date_str);
			result = true;
		} else if (viewId == R.id.text5) {
			// The parent of text5 is shown when a last-created date exists and hidden otherwise;
			// the else branch needs that parent to be a LinearLayout.
			if (lastcreated != null) {
				String date_str = AppUtils.formatDate(activity.dateFormat, lastcreated
						.getTime());
				((TextView) view).setText(date_str);
				((View) view.getParent()).setVisibility(View.VISIBLE);
			} else {
				LinearLayout parent = ((LinearLayout) ((View) view.getParent()));
				parent.setVisibility(View.GONE);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Climbs parents until the next parent is the AdapterView or is not a View, returning the
	 * item's top-level view; a view without a parent is returned itself.
	 */
	private static View findRowRoot(View view) {
		View v = view;
		while (v.getParent() instanceof View
				&& !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private ColorStateList defaultDateColors;

	final MemorizeListAllActivity activity;
}
