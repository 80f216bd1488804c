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
		String period = activity.periodList.getPeriodName(which);

		DateRange dateRange = new DateRange(period);
		Date[] dates = dateRange.resolveDates();

		java.util.Calendar calendar = Calendar.getInstance();

		calendar.setTime(dates[0]);
		activity.fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		activity.fromMonth = calendar.get(Calendar.MONTH);
		activity.fromYear = calendar.get(Calendar.YEAR);

		calendar.setTime(dates[1]);
		activity.toDay = calendar.get(Calendar.DAY_OF_MONTH);
		activity.toMonth = calendar.get(Calendar.MONTH);
		activity.toYear = calendar.get(Calendar.YEAR);

		activity.refreshStatement();
		activity.updateDateButtons();
	}
}
