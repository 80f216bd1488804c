package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Loads all the years for the date range of the data to be graphed.
 * 
 */
final class YearRangeTask extends AsyncTask<Void, Void, Object> {

	private final SalesHistoryFragment fragment;

	YearRangeTask(SalesHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		// Find the business' sales tran date range
		return fragment.dataAccess.getTranDateRange(fragment.companyAccount.getId());
	}

	@Override
	protected final void onPostExecute(Object result) {
		Date[] range = (Date[]) result;
		// Get the years based on the sales tran dates
		Calendar cal = Calendar.getInstance();
		int yearStartAt = cal.get(Calendar.YEAR);
		int defaultYearEndAt = cal.get(Calendar.YEAR);
		if (range[0] != null && range[1] != null) {
			cal.setTime(range[0]);
			yearStartAt = cal.get(Calendar.YEAR);
			cal.setTime(range[1]);
			defaultYearEndAt = cal.get(Calendar.YEAR);
		}
		// The years are calculated from now when no sales transactions have
		// been made yet
		// List every year from the first to the last one in the range
		ArrayList<String> yearNames = new ArrayList<String>();
		for (int i = yearStartAt; i <= defaultYearEndAt; i++) {
			// Populate the names list (used in the year spinner)
			yearNames.add(String.valueOf(yearStartAt));
			yearStartAt++;
		}
		// Store the names for later reference
		String[] periodNamesList = new String[yearNames.size()];
		fragment.periodNames = yearNames.toArray(periodNamesList);

		// Refresh spinner data
		// First, add to the spinner listing
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				fragment.getActivity(), R.layout.simple_list_item);
		adapter.setDropDownViewResource(R.layout.simple_list_item_3);
		for (String name : fragment.periodNames) {
			adapter.add(name);
		}
		fragment.yearSpinner.setAdapter(adapter);

		// Set default selected year
		fragment.selectedYear = defaultYearEndAt;
		AppUtils.selectSpinnerItem(fragment.yearSpinner,
				String.valueOf(fragment.selectedYear));
	}

}
