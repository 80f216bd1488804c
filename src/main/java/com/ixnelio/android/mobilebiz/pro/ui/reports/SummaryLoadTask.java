/*
 * Loads the sales summary for the fragment's current date range off the main thread and hands the
 * formatted totals to the fragment. doInBackground reads the first result row into a map keyed by
 * column name. onPostExecute then runs on the UI thread with that map, or with null when the query
 * returned no row.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.HashMap;

/**
 * Queries the database for the summary for this date range.
 * 
 */
final class SummaryLoadTask extends AsyncTask<Object, Object, Object> {

	private final SalesHistoryFragment fragment;

	SummaryLoadTask(SalesHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Cursor cs = fragment.dataAccess.querySalesSummary(
				fragment.companyAccount.getId(), fragment.rangeStart, fragment.rangeEnd);
		if (cs.moveToFirst()) {
			HashMap<String, String> totals = new HashMap<String, String>();
			double maxSales = AppUtils.getDoubleColumn(cs, "maxsales");
			double totalSales = AppUtils.getDoubleColumn(cs, "totalsales");
			double averageDayTotal = AppUtils.getDoubleColumn(cs, "averagedaytotal");
			double averageSales = AppUtils.getDoubleColumn(cs, "averagesales");
			String countSales = AppUtils.getCursorString(cs, "salescount");
			// Save the computed total
			totals.put("maxsales", fragment.amountFormat.format(maxSales));
			totals.put("totalsales", fragment.amountFormat.format(totalSales));
			totals.put("averagesales", fragment.amountFormat.format(averageSales));
			totals.put("averagedaytotal", fragment.amountFormat.format(averageDayTotal));
			totals.put("salescount", countSales);
			cs.close();
			return totals;
		}
		else {
			cs.close();
			return null;

		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		HashMap<String, String> totals = (HashMap<String, String>) result;
		// showTotals receives null when no row was found.
		fragment.showTotals(totals);
	}

}
