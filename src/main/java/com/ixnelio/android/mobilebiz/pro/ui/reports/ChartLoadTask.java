/*
 * Loads chart data for a SalesGraphFragment off the main thread and swaps the result into the
 * fragment's chart frame. onPreExecute shows the placeholder and keeps the frame reference that
 * onPostExecute needs. doInBackground picks the query by report type. onPostExecute builds the
 * matching chart, stores it in the host and attaches a click listener that opens it.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnelio.android.mobilebiz.pro.R;

import java.util.List;

final class ChartLoadTask extends AsyncTask<Void, Void, Object> {
    final SalesGraphFragment host;

    private final View placeholder;
    /**
     * Passed through to querySalesComparison; report type 3 does not use it.
     */
    private final boolean refresh;
    private FrameLayout chartContainer;

    ChartLoadTask(SalesGraphFragment host, View placeholder,
                  boolean refresh) {
        this.host = host;
        this.placeholder = placeholder;
        this.refresh = refresh;
    }

    @Override
    protected final Object doInBackground(Void... params) {
        Object data;
        // report type 3 builds its chart from the items sold, not the monthly sales
        if (host.reportType == 3) {
            data = SalesGraphFragment.getSeriesList(host);
        } else {
            data = SalesGraphFragment.querySalesComparison(host, refresh);
        }
        return data;
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            if (host.reportType == 3) {
                host.chart = SalesGraphFragment.buildPopularProductsChart(host, (List) result);
            } else {
                final List values = (List) result;
                host.chart = SalesGraphFragment.buildComparisonChart(host, values);
            }

            host.chart.setOnClickListener(new ChartClickListener(this));

            chartContainer.removeAllViews();
            chartContainer.addView(host.chart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        chartContainer = (FrameLayout) host.getView().findViewById(R.id.chart);
        chartContainer.removeAllViews();
        chartContainer.addView(placeholder);
    }
}
