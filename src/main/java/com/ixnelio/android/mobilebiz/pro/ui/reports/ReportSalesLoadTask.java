/*
 * Loads the cursors for one sales report off the main thread and shows the result in the
 * activity's WebView. onPreExecute shows a progress dialog, doInBackground picks queries by the
 * activity's salesType string and returns up to four cursors, and onPostExecute passes them to the
 * matching render method on the activity, dismisses the dialog and loads the HTML. The activity's
 * reportDao, dataProvider, year, sortInfo, dateColumn and customer fields are read on the
 * background thread, so they must be set before execute is called. A salesType matching no branch
 * leaves every cursor null and loads an empty page.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class ReportSalesLoadTask extends AsyncTask<Void, Void, Cursor[]> {

    final ReportSalesActivity activity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
     */
    private ProgressDialog progressDialog;

    public ReportSalesLoadTask(ReportSalesActivity a) {
        this.activity = a;
    }

    @Override
    protected final void onPreExecute() {
        // Indeterminate and cancelable by the user, per the last two flags.
        this.progressDialog = ProgressDialog.show(this.activity, null, "Please wait..", true, true);
    }

    @Override
    protected final Cursor[] doInBackground(Void... params) {
        // Each branch below fills only the slots its report needs and the rest stay null; in the
        // yearly branch the four names hold the rows, counts, totals and summary queries in that
        // order.
        Cursor array_data = null;
        Cursor array_data2 = null;
        Cursor array_data3 = null;
        Cursor array_data4 = null;

        // build status list
        int[] iStatus = new int[]{6, 5, 4, 10, 12, 11, 2};
        // Status codes are looked up as ids in the database and joined with a comma separator into
        // the status list that the yearly, quarterly, monthly and per-customer and per-item
        // queries filter on.
        int[] statusResult = this.activity.reportDao.getStatusIds(this.activity.dataProvider.getDatabase(), iStatus);
        String lstStatus = AppUtils.joinInts(statusResult, ",");

        // ---------------------------------------------------------------------------------------------------
        // collect sales per year
        // ---------------------------------------------------------------------------------------------------
        if ("sales_by_year".equals(this.activity.salesType) || this.activity.salesType.equals("number_of_sales")) {
            // number_of_sales runs the same four yearly queries as sales_by_year and, in
            // onPostExecute, the same renderSalesByYear call.
            array_data = this.activity.reportDao.querySalesByYear(this.activity.dataProvider.getDatabase(), lstStatus);
            array_data2 = this.activity.reportDao.querySalesByYearCounts(this.activity.dataProvider.getDatabase(), lstStatus);
            array_data3 = this.activity.reportDao.querySalesByYearTotals(this.activity.dataProvider.getDatabase(), lstStatus);
            array_data4 = this.activity.reportDao.querySalesByYearSummary(this.activity.dataProvider.getDatabase(), lstStatus);
        }

        // ---------------------------------------------------------------------------------------------------
        // collect sales per quarter
        // ---------------------------------------------------------------------------------------------------
        if ("sales_by_quarter".equals(this.activity.salesType)) {
            // Quarterly queries are limited to the activity's year field.
            array_data = this.activity.reportDao.querySalesByQuarter(this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
            array_data2 = this.activity.reportDao.querySalesByQuarterCounts(this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
            array_data3 = this.activity.reportDao.querySalesByQuarterTotals(this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
            array_data4 = this.activity.reportDao.querySalesByQuarterSummary(this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
        }

        // ---------------------------------------------------------------------------------------------------
        // collect sales per month
        // ---------------------------------------------------------------------------------------------------
        if ("sales_by_month".equals(this.activity.salesType)) {
            // Reads the "quarter" extra of the launching intent, the same key
            // ReportSalesJsInterface puts in its Bundle.
            Bundle b = activity.getIntent().getExtras();
            String quarter = b.getString("quarter");
            array_data = this.activity.reportDao.querySalesByMonth(quarter, this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
            array_data2 = this.activity.reportDao.querySalesByMonthCounts(quarter, this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
            array_data3 = this.activity.reportDao.querySalesByMonthTotals(quarter, this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
            array_data4 = this.activity.reportDao.querySalesByMonthSummary(quarter, this.activity.year, this.activity.dataProvider.getDatabase(), lstStatus);
        }

        // ---------------------------------------------------------------------------------------------------
        // collect customer aging
        // ---------------------------------------------------------------------------------------------------
        if ("customer_aging".equals(this.activity.salesType)) {
            // Aging sorts by sortInfo alone with the second sort key cleared, and filters on its
            // own shorter set of status codes, so the shared status list is rebuilt here.
            SalesFilter filter = new SalesFilter();
            filter.setSort1(this.activity.sortInfo);
            filter.setSort2("");
            iStatus = new int[]{5, 4, 12, 11};
            statusResult = this.activity.reportDao.getStatusIds(this.activity.dataProvider.getDatabase(), iStatus);
            lstStatus = AppUtils.joinInts(statusResult, ",");
            filter.setStatus(lstStatus);
            array_data = this.activity.reportDao.queryCustomerAging(this.activity.dataProvider.getDatabase(), filter);
            array_data2 = this.activity.reportDao.queryCustomerAgingCounts(this.activity.dataProvider.getDatabase(), filter);
            array_data3 = this.activity.reportDao.queryCustomerAgingTotals(this.activity.dataProvider.getDatabase(), filter);
            array_data4 = this.activity.reportDao.queryCustomerAgingSummary(this.activity.dataProvider.getDatabase(), filter);
        }

        // ---------------------------------------------------------------------------------------------------
        // collect sales by customer
        // ---------------------------------------------------------------------------------------------------
        if ("sales_by_customer".equals(this.activity.salesType)) {
            // Limited to invoices and cash sales inside the activity's date filter, sorted by
            // sortInfo with no second key.
            SalesFilter filter = new SalesFilter();
            filter.setTranDate(this.activity.getDateFilter());
            filter.setSort1(this.activity.sortInfo);
            filter.setSort2("");
            filter.setStatus(lstStatus);
            filter.setType("invoice,cashsale");
            array_data = this.activity.reportDao.querySalesByCustomer(this.activity.dataProvider.getDatabase(), filter);
            array_data2 = this.activity.reportDao.querySalesByCustomerCounts(this.activity.dataProvider.getDatabase(), filter);
            array_data3 = this.activity.reportDao.querySalesByCustomerTotals(this.activity.dataProvider.getDatabase(), filter);
            array_data4 = this.activity.reportDao.querySalesByCustomerSummary(this.activity.dataProvider.getDatabase(), filter);
        }

        // ---------------------------------------------------------------------------------------------------
        // collect sales by item
        // ---------------------------------------------------------------------------------------------------
        if ("sales_by_item".equals(this.activity.salesType)) {
            SalesFilter filter = new SalesFilter();
            filter.setTranDate(this.activity.getDateFilter());
            filter.setSort1(this.activity.sortInfo);
            filter.setSort2("");
            filter.setStatus(lstStatus);
            filter.setType("invoice,cashsale");
            // Only the rows and totals queries run, so the counts and summary slots stay null for
            // this report.
            array_data = this.activity.reportDao.querySalesByItem(this.activity.dataProvider.getDatabase(), filter);
            array_data3 = this.activity.reportDao.querySalesByItemTotals(this.activity.dataProvider.getDatabase(), filter);
        }

        // ---------------------------------------------------------------------------------------------------
        // collect sales journal
        // ---------------------------------------------------------------------------------------------------
        if (this.activity.salesType.equals("sales_journal")) {
            String path = AppUtils.getDefaultTemplatesDir();
            // The journal filter is built with the default templates directory path and, unlike
            // the other branches, sets no status list.
            SalesFilter filter = new SalesFilter(path);
            filter.setType("invoice,cashsale");
            String dateFilter = this.activity.getDateFilter();
            // dateColumn picks which date the filter applies to, compared ignoring case; any other
            // value, including null, filters on the transaction date.
            if ("duedate".equalsIgnoreCase(this.activity.dateColumn)) {
                filter.setDueDate(dateFilter);
            } else {
                filter.setTranDate(dateFilter);
            }
            // Customer and sort are added only when set, so a blank customer or a null sortInfo
            // leaves that part of the filter unset by this code.
            if (AppUtils.isNotBlank(this.activity.customer)) {
                filter.setCustomer(this.activity.customer);
            }
            if (this.activity.sortInfo != null) {
                filter.setSort1(this.activity.sortInfo);
                filter.setSort2("");
            }
            array_data = this.activity.reportDao.querySalesJournal(filter, this.activity.dataProvider.getDatabase());
            array_data3 = this.activity.reportDao.querySalesJournalTotals(filter, this.activity.dataProvider.getDatabase());
        }

        // ---------------------------------------------------------------------------------------------------
        // collect profit loss
        // ---------------------------------------------------------------------------------------------------
        if ("profit_loss".equals(this.activity.salesType)) {
            iStatus = new int[]{6, 5, 4, 10, 12, 11, 2};
            statusResult = this.activity.reportDao.getStatusIds(this.activity.dataProvider.getDatabase(), iStatus);
            lstStatus = AppUtils.joinInts(statusResult, ",");
            SalesFilter filter = new SalesFilter();
            filter.setTranDate(this.activity.getDateFilter());
            filter.setStatus(lstStatus);
            filter.setType("invoice,cashsale");
            // Both cursors come from queryProfitLoss over the same filter, differing only in the
            // boolean flag; they fill the totals and summary slots while rows and counts stay
            // null.
            array_data3 = this.activity.reportDao.queryProfitLoss(this.activity.dataProvider.getDatabase(), filter, true);
            array_data4 = this.activity.reportDao.queryProfitLoss(this.activity.dataProvider.getDatabase(), filter, false);
        }

        // Returned order is rows, totals, counts, summary, so render methods find totals at index
        // 1 and counts at index 2, not in the order of the local names.
        return new Cursor[]{array_data, array_data3, array_data2, array_data4};
    }

    @Override
    protected final void onPostExecute(Cursor[] result) {
        // Each render method gets the whole array; only the one matching salesType runs.
        Cursor[] cursors = (Cursor[]) result;
        String strHtml = "";

        if (this.activity.salesType.equals("sales_by_year") || this.activity.salesType.equals("number_of_sales")) {
            strHtml = this.activity.renderSalesByYear(cursors);
        }

        if (this.activity.salesType.equals("sales_by_quarter")) {
            strHtml = this.activity.renderSalesByQuarter(cursors);
        }

        if (this.activity.salesType.equals("sales_by_month")) {
            strHtml = this.activity.renderSalesByMonth(cursors);
        }

        if (this.activity.salesType.equals("sales_journal")) {
            strHtml = this.activity.renderSalesJournal(cursors);
        }

        if (this.activity.salesType.equals("customer_aging")) {
            strHtml = this.activity.renderCustomerAging(cursors);
        }

        if (this.activity.salesType.equals("sales_by_customer")) {
            strHtml = this.activity.renderSalesByCustomer(cursors);
        }

        if (this.activity.salesType.equals("sales_by_item")) {
            strHtml = this.activity.renderSalesByItem(cursors);
        }

        if (this.activity.salesType.equals("profit_loss")) {
            strHtml = this.activity.renderProfitLoss(cursors);
        }

        try {
            // dismiss can throw when the dialog's window is no longer attached, for example after
            // the activity was recreated; any exception is ignored so the HTML still loads.
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }

        // The asset base URL lets relative references in the rendered HTML resolve against the
        // bundled report templates folder.
        this.activity.webView.loadDataWithBaseURL("file:///android_asset/templates/reports/", strHtml, "text/html", "UTF-8", null);
    }
}
