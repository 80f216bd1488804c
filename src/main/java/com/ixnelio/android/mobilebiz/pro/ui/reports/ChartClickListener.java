/*
 * When the chart view is clicked, opens the chart of the host fragment that the loading task
 * belongs to.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;

final class ChartClickListener implements View.OnClickListener {
    final ChartLoadTask task;

    ChartClickListener(ChartLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        SalesGraphFragment.openChart(task.host);
    }
}
