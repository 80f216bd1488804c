/*
 * Click handler, attached to the chart_line button, that sets the fragment's shared chartType to 2
 * and reloads the chart without animation.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;

final class ChartLineClickListener implements View.OnClickListener {
    ChartLineClickListener(SalesGraphFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final SalesGraphFragment fragment;

    @Override
    public void onClick(View ImageButton) {
        this.fragment.chartType =2;
        this.fragment.loadChart(false);
    }
}
