/*
 * Loads monthly sales totals in the background and draws them as a one-series chart in the
 * report's graph frame. onPreExecute swaps a progress bar into the frame and keeps the frame for
 * later. doInBackground asks SalesReportChart for totals keyed by year and month. onPostExecute
 * turns them into twelve values, then drawChart replaces the progress bar with the chart.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

final class MonthlySalesLoader extends AsyncTask<Void, Void, Object> {
    final SalesReportChart report;

    private final Date startDate;
    /**
     * Appears only in the x-axis title; the chart itself always has twelve slots.
     */
    private final int monthCount;
    private FrameLayout container;
    private final Date endDate;

    MonthlySalesLoader(SalesReportChart report, Date startDate,
                              Date endDate, int monthCount) {
        this.report = report;
        this.startDate = startDate;
        this.endDate = endDate;
        this.monthCount = monthCount;
    }

    private void drawChart(FrameLayout container, double[] values) {
        String[] titles = new String[]{"Monthly Sales"};
        List<double[]> x = new ArrayList<double[]>();
        x.add(values);

        double max = SalesReportChart.getMaxValue(x);

        int[] colours = new int[]{Color.parseColor("#00b0f2")};
        org.achartengine.c.d renderer = SalesReportChart.buildRenderer(colours);

        // Large text raises the axis text from 12 to 15 and the chart title from 15 to 20.
        final int axisTitleTextSize = this.report.largeText ? 15 : 12;
        final int chartTitleTextSize = this.report.largeText ? 20 : 15;
        renderer.Z();
        renderer.a((float) chartTitleTextSize);
        renderer.b((float) axisTitleTextSize);
        renderer.c((float) axisTitleTextSize);
        renderer.q();
        renderer.o(this.report.activity.getResources().getColor(R.color.ltgray));
        renderer.a(new int[]{20, 30, 15, 20});
        renderer.n(Color.parseColor("#EEEDED"));
        renderer.ax();
        renderer.aB();
        renderer.ay();
        renderer.aE();
        renderer.f();
        renderer.b(Color.WHITE);
        renderer.u();
        renderer.Q();
        renderer.G();
        renderer.a(org.achartengine.c.e.HORIZONTAL);

        // The chart title shows the start and end dates in short form for the company's locale.
        final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, this.report.companyAccount.getLocale());
        String dateFrom = format.format(startDate);
        String dateTo = format.format(endDate);
        final String chartTitle = dateFrom + " - " + dateTo;
        final String xTitle = "Months (" + monthCount + ")";
        int length = renderer.c();
        for (int i = 0; i < length; i++) {
            renderer.a(i).a(false);
        }
        // The top of the y range is 5% above the maximum, so a maximum of 200 gives 210.
        SalesReportChart.setMonthlyChartSettings(renderer, chartTitle, xTitle, max * 1.05D);
        renderer.l(0);
        renderer.af();
        final String[] monthNames = AppUtils.getMonthNames(DateFormat.SHORT, this.report.companyAccount.getLocale());
        // The month names, starting from index 0, are placed at x positions 1 and up, inside the 0
        // to 12 bounds set above.
        for (int i = 0; i < monthNames.length; i++) {
            String name = monthNames[i];
            renderer.a(i + 1, name.toUpperCase());
        }
        final FragmentActivity activity = this.report.activity;
        final org.achartengine.b_2 chart = org.achartengine.a_2.a(activity,
                SalesReportChart.buildDataset(titles, x), renderer,
                org.achartengine.a.c.DEFAULT);
        // Removing the progress bar first leaves the frame holding only the chart.
        container.removeAllViews();
        container.addView(chart);
    }

    @Override
    protected final Object doInBackground(Void... params) {
        return report.loadMonthlySales(this.startDate, this.endDate);
    }

    @Override
    protected final void onPostExecute(Object result) {
        HashMap<String, Double> data = (HashMap<String, Double>) result;
        final Calendar date = Calendar.getInstance();
        date.setTime(startDate);
        // Twelve consecutive months from the start date's month, whatever monthCount is.
        double[] values = new double[12];
        for (int i = 0; i < 12; i++) {
            String day = date.get(Calendar.DATE) + "";
            // Calendar.MONTH counts from zero, so one is added before building the year-then-month
            // lookup key.
            String month = (date.get(Calendar.MONTH) + 1) + "";
            String year = date.get(Calendar.YEAR) + "";

            Double amount = data.get(year + month);
            if (amount != null) {
                values[i] = AppUtils.roundToCents(amount);
            } else {
                // A month with no total gets Double.MAX_VALUE rather than zero.
                values[i] = Double.MAX_VALUE;
            }
            // Adding a month rolls over the year, so a November start reads November, December,
            // then January of the next year.
            date.add(Calendar.MONTH, 1);
        }
        drawChart(container, values);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        container = (FrameLayout) report.view.findViewById(R.id.graph_history_fragment);
        container.removeAllViews();
        View view = report.activity.getLayoutInflater().inflate(R.layout.fragment_progressbar, null);
        container.addView(view);
    }
}
