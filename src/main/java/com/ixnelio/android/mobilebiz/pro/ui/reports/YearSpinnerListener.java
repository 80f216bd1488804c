package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;
import android.widget.AdapterView;

/**
 * A callback for a year change in the spinner.
 * 
 */
final class YearSpinnerListener implements AdapterView.OnItemSelectedListener {

	private final SalesHistoryFragment fragment;

	YearSpinnerListener(SalesHistoryFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent,
			View view, int position, long id) {
		// Refresh values when the year is changed
		fragment.selectedYear = Integer.valueOf(fragment.periodNames[position]);
		fragment.computeYearRange();
		// Reload the data based on new time range
		fragment.reloadData();
		// Send event to parent
		fragment.callbacks.onYearSelected(fragment.selectedYear);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
	 * .widget.AdapterView)
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// Do nothing
	}

}
