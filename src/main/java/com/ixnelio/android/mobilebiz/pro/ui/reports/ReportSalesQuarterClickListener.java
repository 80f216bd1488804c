/*
 * Click handler for a quarter panel that asks the binder's fragment to open the monthly sales
 * report for its 1-based quarter number.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;

final class ReportSalesQuarterClickListener implements View.OnClickListener {

    private final int quarter;

    final ReportSalesQuarterBinder binder;

    ReportSalesQuarterClickListener(ReportSalesQuarterBinder a, int b) {
        this.binder = a;
        this.quarter = b;
    }

    @Override
    public final void onClick(View v) {
        this.binder.fragment.openSalesByMonth(this.quarter);
    }

}
