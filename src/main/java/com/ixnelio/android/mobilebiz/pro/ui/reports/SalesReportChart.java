/*
 * Loads monthly sales totals for the current company. It also offers static helpers that build the
 * chart dataset and renderer and apply the monthly axis settings. MonthlySalesLoader uses these to
 * draw its chart.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;

import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class SalesReportChart extends ReportFragmentBase {
    /**
     * MonthlySalesLoader reads this flag to choose larger chart text sizes.
     */
    boolean largeText = false;

    public SalesReportChart(BaseFragment parent) {
        super(parent);
    }

    // monthly sales totals keyed by year followed by month number
    HashMap<String, Double> loadMonthlySales(Date startDate, Date endDate) {
        final HashMap<String, Double> data = new HashMap<String, Double>();
        // The summary is grouped by "month" over the given range for the company's id.
        final Cursor cursor = dataAccess.getSalesSummary(companyAccount.getId(),
                startDate, endDate, "month");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            final String day = AppUtils.getCursorString(cursor, "day");
            final int month = AppUtils.getIntColumn(cursor, "month");
            final String year = AppUtils.getCursorString(cursor, "year");
            final double totalSales = AppUtils.getDoubleColumn(cursor, "totalsales");
            final String salesCount = AppUtils.getCursorString(cursor, "salescount");
            // Rows are read in cursor order, and a later row with the same key replaces an earlier
            // total. The month is not zero-padded, so months 1 and 11 append "1" and "11" to the
            // year.
            data.put(year + month, totalSales);
        }
        cursor.close();
        return data;
    }

    static org.achartengine.b.e buildDataset(String[] titles, List x) {
        final org.achartengine.b.e dataset = new org.achartengine.b.e();
        int count = titles.length;
        // Builds one series per title from the array at the same index in x. x must hold double[]
        // values and at least as many entries as there are titles.
        for (int i = 0; i < count; i++) {
            final org.achartengine.b.a_2 series = new org.achartengine.b.a_2(titles[i]);
            double[] v = (double[]) x.get(i);
            for (double aV : v) {
                series.a(aV);
            }
            dataset.a(series.b());
        }
        return dataset;
    }

    static org.achartengine.c.d buildRenderer(int[] colours) {
        org.achartengine.c.d renderer = new org.achartengine.c.d();
        renderer.d(0.60f);

        // Adds one series renderer per colour, in the same order as the dataset's series.
        for (int colour : colours) {
            org.achartengine.c.c seriesRenderer = new org.achartengine.c.c();
            seriesRenderer.e();
            seriesRenderer.a(colour);
            seriesRenderer.a(false);
            renderer.a(seriesRenderer);
        }
        return renderer;
    }

    static void setMonthlyChartSettings(org.achartengine.c.d renderer, String chartTitle,
                                        String xTitle, double maxY) {
        // Passes the fixed bounds 0 and 12 ahead of maxY, fitting the twelve monthly values.
        setChartSettings(renderer, chartTitle, xTitle, 0.0D, 12.0D, maxY);
    }
}
