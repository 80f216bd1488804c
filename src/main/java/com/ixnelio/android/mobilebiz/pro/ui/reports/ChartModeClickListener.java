package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;

/**
 * A click listener that refreshes the chart for the current view mode.
 * 
 */
final class ChartModeClickListener implements View.OnClickListener {

	private final SalesHistoryFragment fragment;

	ChartModeClickListener(SalesHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.viewMode == SalesHistoryFragment.MODE_MONTHLY) {
			fragment.updateChartForMode();
		}
		if (fragment.viewMode == SalesHistoryFragment.MODE_DAILY) {
			fragment.loadPeriodSales();
		}

	}

}
