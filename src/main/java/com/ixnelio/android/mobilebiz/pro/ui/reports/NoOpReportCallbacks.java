/*
 * Empty ChartPeriodCallbacks that SalesHistoryFragment calls while no activity is attached.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

final class NoOpReportCallbacks implements ChartPeriodCallbacks {

    NoOpReportCallbacks() {
    }

    @Override
    public final void onYearCleared(int year) {
    }

    @Override
    public final void onYearSelected(int year) {
    }
}
