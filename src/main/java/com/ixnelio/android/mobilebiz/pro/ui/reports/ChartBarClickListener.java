/*
 * Click handler, attached to the chart_bar button, that sets the fragment's shared chartType to 1
 * and reloads the chart without animation.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;

final class ChartBarClickListener implements View.OnClickListener {
    ChartBarClickListener(SalesGraphFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final SalesGraphFragment fragment;

    @Override
    public void onClick(View ImageButton) {
        this.fragment.chartType =1;
          this.fragment.loadChart(false);
    }
}
