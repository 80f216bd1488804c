/*
 * Dialog handler that turns the tapped preset period into a start and end date. It copies their
 * day, month and year into the activity's start and end fields, then refreshes the statement and
 * date buttons.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

final class StatementPeriodClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementActivity activity;

	StatementPeriodClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String period = activity.dateRanges.getKeyAt(which);

		DateRange dateRange = new DateRange(period);
		// The first date is the period start and the second its end. Each is split through a
		// Calendar: 15 March gives day 15 and month 2, since Calendar months start at zero.
		Date[] dates = dateRange.resolveDates();

		java.util.Calendar calendar = Calendar.getInstance();

		calendar.setTime(dates[0]);
		activity.startDay = calendar.get(Calendar.DAY_OF_MONTH);
		activity.startMonth = calendar.get(Calendar.MONTH);
		activity.startYear = calendar.get(Calendar.YEAR);

		calendar.setTime(dates[1]);
		activity.endDay = calendar.get(Calendar.DAY_OF_MONTH);
		activity.endMonth = calendar.get(Calendar.MONTH);
		activity.endYear = calendar.get(Calendar.YEAR);

		activity.refreshStatement();
		activity.updateDateButtons();
	}
}
