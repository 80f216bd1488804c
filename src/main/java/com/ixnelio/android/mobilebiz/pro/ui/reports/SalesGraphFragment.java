/*
 * Shows a sales chart chosen by a spinner: a month-by-month comparison of the selected year with
 * the year before (reportType 1), drawn with chartType 1 or 2, or the items sold (reportType 3,
 * chartType 3). loadChart maps the spinner text to reportType and starts a ChartLoadTask; the
 * static helpers query sales and build library charts, reading and writing the fragment's
 * chartType, selectedYear and salesByPeriod. onCreate sets selectedYear and onCreateView the
 * spinner, and loadChart needs both. openChart opens a full-view activity from the compact view,
 * and in the full view opens the sales journal for a tapped comparison point.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.ui.TransactionTypeFilter;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SalesGraphFragment extends BaseChartReport {
    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the spinner is set to entry 1 for reportType 3
        // and entry 0 otherwise before its selection listener is attached.
        View view = inflater.inflate(R.layout.fragment_sales_graph, null);

        this.chartTypeSpinner = (Spinner) view.findViewById(R.id.chart_types);
        this.chartTypeSpinner.setSelection(this.reportType == 3 ? 1 : 0);
        this.chartTypeSpinner.setOnItemSelectedListener(new ChartTypeSelectedListener(this));

        return view;
    }

    /** The company's items sold in the chart's year, most sold first, as {name, amount} pairs. */
    static List getSeriesList(SalesGraphFragment fragment) {
        List<Object[]> list = new ArrayList<Object[]>();
        SalesFilter filter = new SalesFilter();
        // Only invoice and cashsale transactions count, and the date filter is "y-" plus how many
        // years selectedYear lies behind the current year, e.g. "y-1" for the year before.
        filter.setType("invoice,cashsale");
        filter.setTranDate("y-" + (Calendar.getInstance().get(Calendar.YEAR) - fragment.selectedYear.intValue()));
        Cursor cursor = fragment.dataAccess.queryItemSales(fragment.companyAccount.getId(), filter);
        // Each row becomes a {String, Double} pair, the shape buildPopularProductsChart casts
        // back.
        while (cursor.moveToNext()) {
            list.add(new Object[] {AppUtils.getCursorString(cursor, "solditem"), AppUtils.getDoubleColumn(cursor, "soldamt")});
        }
        cursor.close();
        return list;
    }

    /**
     * Reads period totals for one company and year and keys each row by period: for "month" a row
     * with year Y and month "03" is stored under Y + "_3", and the day, week, quarter and year
     * forms are Y_M_D, Y_W, Y_Q and Y. A later row with the same key replaces the earlier one, and
     * a period outside those five strings leaves the map empty.
     */
    private Map<String, ChartBounds> querySalesByPeriod(Integer year,
            String period) {
        Map<String, ChartBounds> perioddata = new HashMap<String, ChartBounds>();
        Cursor totalcursor = ReportDao.queryPeriodTotals(this.companyAccount.getId(),period,year);
        for (int i = 0; i < totalcursor.getCount(); i++) {
            totalcursor.moveToPosition(i);

            double total = AppUtils.getDoubleColumn(totalcursor,
                    "totalamt");
            double tot_tax = AppUtils.getDoubleColumn(
                    totalcursor, "totaltax");
            double tot_cost = AppUtils.getDoubleColumn(
                    totalcursor, "totalcost");
            double tot_pro = AppUtils.getDoubleColumn(
                    totalcursor, "grossprofit");
            double tot_pay = AppUtils.getDoubleColumn(
                    totalcursor, "totalpayment");
            double tot_count = AppUtils.getDoubleColumn(
                    totalcursor, "totalcount");

            // All five period columns are read and parsed with Integer.valueOf whatever the
            // period, so each must hold a number or the loop throws NumberFormatException.
            String day = AppUtils
                    .getCursorString(totalcursor,
                            "day");
            String week = AppUtils
                    .getCursorString(totalcursor,
                            "week");
            String month = AppUtils
                    .getCursorString(totalcursor,
                            "month");
            String quarter = AppUtils
                    .getCursorString(totalcursor,
                            "quarter");
            String c_year = AppUtils
                    .getCursorString(totalcursor,
                            "year");
            // Normalize the period values, e.g. "05" becomes "5"
            String day_val = new StringBuilder().append(Integer.valueOf(day)).toString();
            String week_val = new StringBuilder().append(Integer.valueOf(week)).toString();
            String month_val = new StringBuilder().append(Integer.valueOf(month)).toString();
            String q_val = new StringBuilder().append(Integer.valueOf(quarter)).toString();
            String y_val = new StringBuilder().append(Integer.valueOf(c_year)).toString();

            // The row's totals go into the ChartBounds fields: minX the total amount, maxX tax,
            // minY cost, maxY gross profit, stepX payments and stepY the count;
            // querySalesComparison reads minX.
            ChartBounds bounds = new ChartBounds(this);;
            bounds.minX = total;
            bounds.maxX = tot_tax;
            bounds.minY = tot_cost;
            bounds.maxY = tot_pro;
            bounds.stepX = tot_pay;
            bounds.stepY = tot_count;

            if ("day".equals(period)) {
                perioddata.put(new StringBuilder(String.valueOf(y_val))
                        .append("_").append(month_val).append("_")
                        .append(day_val).toString(), bounds);
            }
            if ("week".equals(period)) {
                perioddata.put(new StringBuilder(String.valueOf(y_val))
                        .append("_").append(week_val).toString(), bounds);
            }

            if ("month".equals(period)) {
                perioddata.put(new StringBuilder(String.valueOf(y_val))
                        .append("_").append(month_val).toString(), bounds);
            }

            if ("quarter".equals(period)) {
                perioddata.put(new StringBuilder(String.valueOf(y_val))
                        .append("_").append(q_val).toString(), bounds);
            }

            if ("year".equals(period)) {
                perioddata.put(new StringBuilder(String.valueOf(y_val))
                        .toString(), bounds);
            }
        }
        totalcursor.close();
        return perioddata;
    }

    /**
     * Builds the two-series month comparison from querySalesComparison's arrays. maxY ends as the
     * largest real value over both arrays, or 0 when every month is missing, and is passed to
     * renderer.c scaled by 1.05, e.g. 400 gives 420.
     */
    static org.achartengine.b_2 buildComparisonChart(SalesGraphFragment fragment, List list) {
        double maxY = 0.0;
        for (double[] values : (List<double[]>) list) {
            for (int i = 0; i < values.length; i++) {
                double value = values[i];
                // Double.MAX_VALUE marks a month without data
                if (value != Double.MAX_VALUE && value > maxY) {
                    maxY = value;
                }
            }
        }
        // Any chartType other than 1 or 2, such as the 3 left by the items chart, falls back to 1,
        // so exactly one of the two renderers below is created.
        fragment.chartType = fragment.chartType != 1 && fragment.chartType != 2 ? 1 : fragment.chartType;
        // Titles follow the list order: the previous year first, then selectedYear.
        String[] titles = {"Sales " + (fragment.selectedYear.intValue() - 1), "Sales " + fragment.selectedYear};
        int[] colors = {Color.parseColor("#00b0f2"), Color.parseColor("#0000fd")};
        org.achartengine.c.d renderer = null;
        if (fragment.chartType == 2) {
            renderer = fragment.createLabeledRenderer(colors,
                    new org.achartengine.a.j[]{org.achartengine.a.j.CIRCLE, org.achartengine.a.j.CIRCLE});
        }
        if (fragment.chartType == 1) {
            renderer = fragment.createRenderer(colors);
        }
        int pointSize;
        // The full view uses 15 for the point size and 20 for the first renderer value; the
        // compact view uses 10 and 15.
        if (fragment.fullView) {
            pointSize = 15;
        } else {
            pointSize = 10;
        }
        renderer.a((float) (fragment.fullView ? 20 : 15));
        renderer.b((float) pointSize);
        renderer.c((float) pointSize);
        renderer.q();
        renderer.o(fragment.getResources().getColor(R.color.ltgray));
        renderer.a(new int[]{20, 30, 15, 0});
        renderer.n(Color.parseColor("#EEEDED"));
        renderer.ax();
        renderer.aB();
        renderer.ay();
        renderer.f();
        renderer.b(Color.parseColor("#FBFBFC"));
        renderer.u();
        renderer.L();
        renderer.a(org.achartengine.c.e.HORIZONTAL);
        renderer.a((String) null);
        renderer.b(Paint.Align.RIGHT);
        renderer.b((String) null);
        renderer.X();
        renderer.a(0.5);
        renderer.b(10.5);
        renderer.aa();
        renderer.c(maxY * 1.05);
        renderer.a(new int[]{15, 65, 15, 15});
        renderer.h();
        renderer.j();
        renderer.l(1);
        renderer.af();
        // Each month name is upper-cased and passed with its 1-based index, the same index plus
        // one used for the value keys.
        String[] monthNames = AppUtils.getMonthNames(3, fragment.companyAccount.getLocale());
        for (int i = 0; i < monthNames.length; i++) {
            renderer.a(i + 1, monthNames[i].toUpperCase());
        }
        int seriesCount = renderer.c();
        for (int i = 0; i < seriesCount; i++) {
            if (fragment.chartType == 2) {
                ((org.achartengine.c.f) renderer.a(i)).x();
            }
            if (fragment.chartType == 1) {
                renderer.a(i).a(true);
            }
        }
        // lineChart is built only for type 2; type 1 builds its chart with the extra DEFAULT
        // argument instead, so the two types never both build a chart.
        org.achartengine.b_2 lineChart = fragment.chartType == 2
                ? org.achartengine.a_2.a(fragment.getActivity(), buildSeries(titles, list), renderer) : null;
        return fragment.chartType == 1
                ? org.achartengine.a_2.a(fragment.getActivity(), buildSeries(titles, list), renderer,
                        org.achartengine.a.c.DEFAULT)
                : lineChart;
    }

    /**
     * Returns two twelve-entry arrays, previous year first, then selectedYear, each holding a
     * month's total (the minX field) rounded to cents or Double.MAX_VALUE where salesByPeriod has
     * no key. With reload false the existing salesByPeriod is reused, so it must already be
     * loaded; querySalesByPeriod is asked only for selectedYear, so the earlier year's months are
     * filled only if the map holds keys for them.
     */
    static List querySalesComparison(SalesGraphFragment fragment, boolean reload) {
        List list = new ArrayList<>();
        new TransactionTypeFilter().setTypes("invoice,cashsale");
        if (reload) {
            fragment.salesByPeriod = fragment.querySalesByPeriod(fragment.selectedYear, "month");
        }
        // Math.abs(-2) - 1 is 1, so i runs 1 then 0: yearValue is selectedYear - 1, then
        // selectedYear.
        for (int i = Math.abs(-2) - 1; i >= 0; i--) {
            if ("month".equals("month")) {
                int yearValue = fragment.selectedYear.intValue() - i;
                double[] values = new double[12];
                for (int monthIndex = 0; monthIndex < values.length; monthIndex++) {
                    // Keys are the year, "_" and the unpadded month, matching the normalized keys
                    // of querySalesByPeriod, e.g. month index 2 looks up Y_3.
                    ChartBounds bounds = fragment.salesByPeriod.get(new StringBuilder(String.valueOf(yearValue))
                            .append("_").append(monthIndex + 1).toString());
                    if (bounds != null) {
                        values[monthIndex] = Double.valueOf(AppUtils.roundToCents(bounds.minX));
                    } else {
                        values[monthIndex] = Double.MAX_VALUE;
                    }
                }
                list.add(values);
            }
        }
        return list;
    }

    /**
     * Sets chartType to 3 before building, so the branch below always runs and later comparison
     * builds fall back to type 1. An empty list gives a series with no entries, and each pair's
     * second element must be a Double, as getSeriesList stores it.
     */
    static org.achartengine.b_2 buildPopularProductsChart(SalesGraphFragment fragment, List list) {
        int i = 0;
        fragment.chartType = 3;
        int[] colors = {Color.parseColor("#0001fc"), Color.parseColor("#02aef0"), Color.parseColor("#008300"),
                Color.parseColor("#c7d7f9"), Color.parseColor("#6f31a0"), Color.parseColor("#ffff02"),
                Color.parseColor("#ff9934"), Color.parseColor("#ff0500"), Color.parseColor("#CCCC00"),
                Color.parseColor("#66FFFF")};
        // One slice per item sold, in the colours above, as many as there are colours
        org.achartengine.c.b_2 renderer = new org.achartengine.c.b_2();
        renderer.b(15.0F);
        renderer.c(15.0F);
        renderer.a(new int[]{20, 30, 15, 0});
        for (int sliceColor : colors) {
            org.achartengine.c.c sliceRenderer = new org.achartengine.c.c();
            sliceRenderer.a(sliceColor);
            renderer.a(sliceRenderer);
        }
        renderer.G();
        renderer.E();
        renderer.a(20.0F);
        renderer.T();
        renderer.n();
        renderer.L();
        renderer.a(new int[]{20, 30, 15, 20});
        // Only the renderer for the first colour gets these four extra calls.
        org.achartengine.c.c firstRenderer = renderer.a(0);
        firstRenderer.j();
        firstRenderer.m();
        firstRenderer.p();
        firstRenderer.s();
        if (fragment.chartType == 3) {
            FragmentActivity activity = fragment.getActivity();
            org.achartengine.b.a_2 series = new org.achartengine.b.a_2("Items");
            // i starts at 0 from its declaration, so entries stop at the list's end or the tenth
            // colour, whichever comes first.
            for (; i < list.size() && i < colors.length; i++) {
                Object[] product = (Object[]) list.get(i);
                series.a((String) product[0], (Double) product[1]);
            }
            return org.achartengine.a_2.a(activity, series, renderer);
        }
        return null;
    }

    /**
     * Does nothing while no chart exists. From the compact view it starts ReportSalesGraphActivity
     * with fullview set and the current chart type, report type, month, quarter and year, under
     * the same keys onCreate reads from its arguments. In the full view only the monthly
     * comparison report reacts.
     */
    static void openChart(SalesGraphFragment fragment) {
        if (fragment.chart != null) {
            if (!fragment.fullView) {
                Intent intent = new Intent(fragment.getActivity(), ReportSalesGraphActivity.class);
                intent.putExtra("fullview", true);
                intent.putExtra("charttype", fragment.chartType);
                intent.putExtra("chartreporttype", fragment.reportType);
                intent.putExtra("month", fragment.month);
                intent.putExtra("quarter", fragment.quarter);
                intent.putExtra("year", fragment.year);
                fragment.getActivity().startActivity(intent);
            } else if (fragment.reportType == 1) {
                // A null point leaves the tap without effect; otherwise the int part of point.b()
                // is the month and point.a() picks the year, e.g. 0 and 4.0 open the sales journal
                // for month 4 of the previous year through the app's own URI scheme.
                org.achartengine.b.c point = fragment.chart.a();
                if (point != null) {
                    int pointMonth = (int) point.b();
                    // The first series holds the previous year
                    int pointYear = point.a() == 0 ? fragment.selectedYear.intValue() - 1
                            : fragment.selectedYear.intValue();
                    String scheme = fragment.getResources().getString(R.string.app_scheme);
                    String uri = new StringBuilder(String.valueOf(scheme))
                            .append("://standardReport?type=sales_journal&year=").append(pointYear)
                            .append("&month=").append(pointMonth).toString();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(uri));
                    fragment.startActivity(intent);
                }
            }
        }
    }

    /**
     * Month totals keyed as year_month, refilled by querySalesComparison only when reload is true
     * and reused otherwise.
     */
    Map<String, ChartBounds> salesByPeriod;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Buttons are wired here because getView() returns null until onCreateView has returned;
        // each click changes chartType and reloads without animation.
        super.onActivityCreated(savedInstanceState);
        ImageButton line = (ImageButton) getView()
                .findViewById(R.id.chart_line);
        line.setOnClickListener(new ChartLineClickListener(this));

        ImageButton bar = (ImageButton) getView().findViewById(R.id.chart_bar);
        bar.setOnClickListener(new ChartBarClickListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: chartType 1, reportType 1, fullView false.
        Bundle args = getArguments();
        if (args != null) {
            this.fullView = args.getBoolean("fullview", false);
            this.year = args.getString("year");
            this.month = args.getString("month");
            this.quarter = args.getString("quarter");
            this.chartType = args.getInt("charttype", 1);
            this.reportType = args.getInt("chartreporttype", 1);
        }

        // selectedYear is the current year unless the year argument is non-blank, in which case it
        // must parse as an integer; a blank non-null year stays as given, while a null year
        // becomes the current year's string.
        this.selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        if (AppUtils.isNotBlank(year)) {
            this.selectedYear = Integer.valueOf(year);
        }

        Calendar cal = Calendar.getInstance();
        if (year == null) {
            year = new StringBuilder(String.valueOf(cal.get(Calendar.YEAR)))
                    .toString();
        }

        // quarter defaults to "all"; month stays null when absent.
        if (quarter == null) {
            quarter = "all";
        }

        this.chartTypes = getResources().getStringArray(R.array.chart_types);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Animation is used only for the first load, while no chart exists; later resumes redraw
        // without it.
        this.loadChart(this.chart == null);
    }

    String quarter;

    void loadChart(boolean animate) {
        // Each call starts a new ChartLoadTask with a fresh progress view. Spinner text other than
        // the two known entries leaves reportType unchanged, and the spinner must already exist,
        // so this needs onCreateView first.
        View progressContainer = this.getLayoutInflater(null).inflate(R.layout.fragment_progressbar, null);
        String sechartype = (String) this.chartTypeSpinner.getSelectedItem();
        if (sechartype.equals(this.getString(R.string.charttype_products_popular))) {
            this.reportType = 3;
        }
        if (sechartype.equals(this.getString(R.string.charttype_sales_comparison_by_month))) {
            this.reportType = 1;
        }

        new ChartLoadTask(this, progressContainer, animate).execute(new Void[0]);
    }

    String[] chartTypes;
    /**
     * 1 or 2 for the comparison chart, set by the chart_bar and chart_line buttons, and 3 once the
     * items chart is built.
     */
    int chartType = 1;
    /**
     * 1 for the monthly comparison and 3 for popular products; loadChart sets it from the spinner
     * text.
     */
    int reportType = 1;

    String month;
    String year;

    /**
     * The chart on screen; while it is null openChart does nothing and onResume animates the next
     * load.
     */
    org.achartengine.b_2 chart;

    /**
     * Year the charts centre on; the comparison plots it and the year before, and the items filter
     * counts back from the current year to it.
     */
    Integer selectedYear;

    private Spinner chartTypeSpinner;

    /**
     * From the fullview argument; it enlarges point sizes and switches openChart from opening the
     * full view to opening the sales journal.
     */
    boolean fullView;
}
