/*
 * Refresh button handler that reruns the fragment's three loads in order: year summary totals,
 * period sales, then the chart for the current view mode.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final SalesHistoryFragment fragment;

    RefreshClickListener(SalesHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loadSummaryTotals();
        this.fragment.loadPeriodSales();
        this.fragment.updateChartForMode();
    }

}
