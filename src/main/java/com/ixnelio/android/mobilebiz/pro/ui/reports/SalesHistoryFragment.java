/*
 * Sales history panel with summary totals, a chart and two selectors. Monthly mode shows the year
 * spinner and charts one year through MonthlySalesLoader; daily mode shows the period spinner and
 * charts rangeStart to rangeEnd through HistoryChartTask. Listeners and menu items set the shared
 * fields viewMode, selectedYear, rangeStart and rangeEnd. They then call loadSummaryTotals,
 * loadPeriodSales and updateChartForMode, which start async tasks, so the fields must be set
 * before those calls. The host activity must implement ChartPeriodCallbacks; while detached, a
 * shared no-op object stands in.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.ui.DateRange;
import com.ixnelio.android.mobilebiz.pro.ui.ReportSalesRegister;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SalesHistoryFragment extends BaseFragment {

    /**
     * Filled by showTotals and bound in onCreateView. They are null until the view exists.
     */
    TextView totalSalesText;
    TextView averageSalesText;
    TextView averageDaySalesText;
    TextView maxSalesText;
    TextView salesCountText;
    Spinner daysSpinner;
    Spinner yearSpinner;
    private LinearLayout totalsBlock;

    /**
     * selectedYear drives monthly mode and computeYearRange. rangeStart and rangeEnd are set by
     * computeYearRange, the period spinner and the daily menu item, and are read by the daily
     * chart.
     */
    int selectedYear;
    Date rangeStart;
    Date rangeEnd;

    String[] periodNames;
    /**
     * periodCriteria and periodLabels are parallel lists built in onCreate, indexed by spinner
     * position.
     */
    ArrayList<String> periodCriteria;

    private ArrayList<String> periodLabels;

    /**
     * Shared across instances and installed whenever no activity is attached, so callbacks is
     * never null.
     */
    private static ChartPeriodCallbacks noOpCallbacks = new NoOpReportCallbacks();
    /**
     * viewMode holds one of these two values and starts as monthly.
     */
    public static int MODE_DAILY = 1;
    public static int MODE_MONTHLY = 2;

    int viewMode = MODE_MONTHLY;
    ChartPeriodCallbacks callbacks = noOpCallbacks;

    /**
     * Each value is cast to CharSequence, so the map must hold text under these five keys. A value
     * of another type throws ClassCastException.
     */
    final void showTotals(HashMap<String, ?> totals) {
        totalSalesText.setText((CharSequence) totals.get("totalsales"));
        averageSalesText.setText((CharSequence) totals.get("averagesales"));
        averageDaySalesText.setText((CharSequence) totals.get("averagedaytotal"));
        maxSalesText.setText((CharSequence) totals.get("maxsales"));
        salesCountText.setText((CharSequence) totals.get("salescount"));
    }

    /**
     * Sets rangeStart to January 1 of selectedYear. Adding one year and then subtracting one day
     * gives rangeEnd as December 31 of the same year, leap year or not. Unlike updateChartForMode,
     * the current time of day is kept in both dates.
     */
    final void computeYearRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        rangeStart = calendar.getTime();
        calendar.add(Calendar.YEAR, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        rangeEnd = calendar.getTime();
    }

    final void loadSummaryTotals() {
        // Starts a YearRangeTask for this fragment; its results arrive asynchronously.
        new YearRangeTask(this).execute();
    }

    /**
     * Opens the sales-by-month report for selectedYear, with the year passed as a string under
     * "year".
     */
    final void openMonthlySalesReport() {
        Bundle bundle = new Bundle();
        bundle.putString("year", "" + this.selectedYear);
        AppUtils.openReportByType(getActivity(), ReportType.SALES_BY_MONTH, bundle);
    }

    /**
     * Builds a sales register for the period selected in the days spinner, whose position indexes
     * periodCriteria. It uses the same status code set as the top-items and top-customers cards,
     * listed in another order. The report id comes from getOrCreateReportId with argument 1.
     */
    final void openSalesRegister() {
        int position = this.daysSpinner.getSelectedItemPosition();
        String criteria = this.periodCriteria.get(position);
        SalesFilter filter = new SalesFilter(AppUtils.getDefaultTemplatesDir());
        filter.setTranDate(criteria);
        filter.setType("invoice,cashsale");
        java.util.List<Integer> statuses = this.dataAccess.getStatusIds(this.companyAccount.getId(), new int[] { 5, 4, 6, 2, 12, 11, 10 });
        filter.setStatus(AppUtils.joinInts(statuses, ","));
        long id = this.dataAccess.getOrCreateReportId(this.companyAccount.getId(), 1);
        Intent intent = new Intent(getActivity(), ReportSalesRegister.class);
        intent.putExtra("id", id);
        intent.putExtra("criteria", filter.toJson());
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any host activity that does not implement ChartPeriodCallbacks fails here with
        // IllegalStateException.
        if (!(activity instanceof ChartPeriodCallbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        this.callbacks = (ChartPeriodCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restoring the no-op keeps later callback calls from reaching the detached activity.
        this.callbacks = noOpCallbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Chooses the current year and its range before any view exists, so the first loads in
        // onViewCreated have dates.
        this.selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        this.computeYearRange();

        this.periodLabels = new ArrayList<String>();
        this.periodCriteria = new ArrayList<String>();

        final String[] periods = getResources().getStringArray(R.array.list_rpt_sales_history_period_options);

        for (int i = 0; i < periods.length; i++) {
            // Each option has the form "label|criteria". An entry without a "|" throws
            // ArrayIndexOutOfBoundsException at array[1].
            final String[] array = periods[i].split("\\|");
            String label = array[0];
            String criteria = array[1];

            periodCriteria.add(criteria);
            periodLabels.add(label);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_saleshistory, menu);
        // The saved-reports menu group is hidden on this screen.
        menu.setGroupVisible(R.id.menu_group_savedreports, false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = layoutInflater.inflate(R.layout.fragment_rpt_dashboard_saleshistory, null);
        totalSalesText = (TextView) view.findViewById(R.id.total_sales);
        averageSalesText = (TextView) view.findViewById(R.id.average_sale_total);
        averageDaySalesText = (TextView) view.findViewById(R.id.average_sale_value);
        maxSalesText = (TextView) view.findViewById(R.id.max_sales);
        salesCountText = (TextView) view.findViewById(R.id.count_sales);
        totalsBlock = (LinearLayout) view.findViewById(R.id.block_totals);
        yearSpinner = (Spinner) view.findViewById(R.id.year_spinner);
        daysSpinner = (Spinner) view.findViewById(R.id.days_spinner);
        Button refreshButton = (Button) view.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        AppUtils.setViewVisible(getActivity(), R.id.days_spinner, false);
        // Adapter rows follow periodLabels order, which matches periodCriteria, so position
        // lookups in PeriodSelectedListener and openSalesRegister stay aligned.
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item);

        for (final String label : periodLabels) {
            spinnerAdapter.add(label);
        }

        spinnerAdapter.setDropDownViewResource(R.layout.simple_list_item_3);
        daysSpinner.setAdapter(spinnerAdapter);
        daysSpinner.setOnItemSelectedListener(new PeriodSelectedListener(this));
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
        // Daily mode resets the period spinner to the first entry, takes the range from that
        // entry's criteria and reloads. onYearCleared receives the mode number, not a year.
        case R.id.menu_chart_dailysales: {
            this.viewMode = MODE_DAILY;
            this.callbacks.onYearCleared(this.viewMode);
            this.daysSpinner.setSelection(0);
            final Date[] dates = new DateRange(periodCriteria.get(0)).resolveDates();
            this.rangeStart = dates[0];
            this.rangeEnd = dates[1];
            this.reloadData();
            handled = true;
        }
            break;

        // Monthly mode also reloads the summary totals. rangeStart and rangeEnd are not reset here
        // and keep the last dates set.
        case R.id.menu_chart_monthlysales:
            this.viewMode = MODE_MONTHLY;
            this.callbacks.onYearCleared(this.viewMode);
            this.loadSummaryTotals();
            handled = true;
            this.reloadData();
            break;

        }

        // Returning false for other items lets other handlers process them.
        return handled;
    }

    /**
     * Reloads period sales and the chart, but not the summary totals.
     */
    protected final void reloadData() {
        this.loadPeriodSales();
        this.updateChartForMode();
    }

    final void updateChartForMode() {
        // The two mode checks are independent: a viewMode other than 1 or 2 changes nothing.
        if (this.viewMode == MODE_DAILY) {

            AppUtils.setViewVisible(getActivity(), R.id.days_spinner, true);
            AppUtils.setViewVisible(getActivity(), R.id.year_spinner, false);

            ChartReportFragment chartReport = new ChartReportFragment(this);

            Date start = this.rangeStart;
            Date end = this.rangeEnd;

            HistoryChartTask task = new HistoryChartTask(chartReport, start, end);
            task.execute();
        }

        if (this.viewMode == MODE_MONTHLY) {

            AppUtils.setViewVisible(getActivity(), R.id.days_spinner, false);
            AppUtils.setViewVisible(getActivity(), R.id.year_spinner, true);
            SalesReportChart reportChart = new SalesReportChart(this);

            final int selectedYear = this.selectedYear;
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.YEAR, selectedYear);
            // Clearing the time before the date arithmetic makes the monthly range run from
            // January 1 at 00:00 to December 31 at 00:00 of selectedYear. The local copy of
            // selectedYear is the value both the dates and the loader get.
            AppUtils.clearTime(calendar);
            Date start = calendar.getTime();
            calendar.add(Calendar.YEAR, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date end = calendar.getTime();
            MonthlySalesLoader loader = new MonthlySalesLoader(reportChart, start, end, selectedYear);
            loader.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void loadPeriodSales() {
        // Starts a SummaryLoadTask for this fragment; its results arrive asynchronously.
        new SummaryLoadTask(this).execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners and the first loads are set up here because onCreateView has by now bound
        // yearSpinner and totalsBlock. Running this earlier would dereference null fields.
        super.onViewCreated(view, savedInstanceState);
        this.yearSpinner.setOnItemSelectedListener(new YearSpinnerListener(this));
        // Clicks on the totals block go to ChartModeClickListener.
        this.totalsBlock.setOnClickListener(new ChartModeClickListener(this));
        this.loadSummaryTotals();
        this.loadPeriodSales();
        this.updateChartForMode();
    }
}
