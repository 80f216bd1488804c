/*
 * Produces the customer profitability report in two forms from the same pair of queries: a CSV
 * file in shouldExport and an HTML page in getFilterKey. Each form uses a detail cursor with
 * customer rows, a separate totals cursor, six fixed columns and then one column per company
 * custom field keyed "c." plus its key. Each also writes a totals line in which the customer name
 * and custom-field columns are left empty. Loading, dialogs, saved state and results are handed to
 * ReportBaseGridActivity helpers.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ReportCustomerProfitability extends ReportBaseGridActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate to take effect.
        Screens.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        loadReport(savedInstanceState);
        refreshReport();
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        return createDialog(this, dialogId);
    }

    @Override
    public void onMoreClick(View view) {
        showDialog(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    protected String getDefaultCriteria() {
        // The default criteria come from AppUtils.buildCustomerProfitQuery.
        return AppUtils.buildCustomerProfitQuery();
    }

    @Override
    protected boolean shouldExport(String reportTitle, String root) {
        CsvExporter exporter = null;
        boolean success = true;
        // criteria must be a SalesFilter here; any other type throws ClassCastException.
        final SalesFilter filter = (SalesFilter) this.criteria;
        Cursor c = this.db.findCustomerSummaries(filter, this.company.getId());
        Cursor totalCursor = this.db.queryTotals(filter, this.company.getId());
        try {
            exporter = new CsvExporter(this, this.company, c, totalCursor, reportTitle, root);

            // The order of addColumn calls sets the CSV column order, and custom fields follow the
            // fixed columns.
            exporter
                    .addColumn("customername", "Customer", 1)
                    .addColumn("customer_id", "Customer ID", 1)
                    .addColumn("totalrevenue", "Total Revenue", 7)
                    .addColumn("totalcost", "Total Cost", 7)
                    .addColumn("totalprofit", "Gross Profit", 7)
                    .addColumn("totalnetprofit", "Net Profit", 7);

            ArrayList<CustomFieldValue> customFields = this.db.getEntityCustomFields(this.company.getId());
            for (CustomFieldValue customField : customFields) {
                exporter.addColumn("c." + customField.getKey(), customField.getLabel(), customField.getType());
            }
            exporter.writeHeaders();
            exporter.writeRows();

            // After the rows are written, the same exporter gets a second column set for the
            // totals line that writeDetails writes, with values taken from the totals cursor.
            exporter
                    .addEmptyColumn("customername")
                    .addEmptyColumn("customer_id")
                    .addConstantColumn("totalrevenue", "totalrevenue", 7)
                    .addConstantColumn("totalcost", "totalcost", 7)
                    .addConstantColumn("totalprofit", "totalprofit", 7)
                    .addConstantColumn("totalnetprofit", "totalnetprofit", 7);

            for (CustomFieldValue customField : customFields) {
                exporter.addEmptyColumn("c." + customField.getKey());
            }
            exporter.writeDetails();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
            Log.e("ReportCustomerProfitability", "Failed to create the csv file. Reason: " + e.getMessage());
        } finally {
            if (exporter != null) {
                exporter.closeWriter();
            }
        }

        c.close();
        totalCursor.close();

        return success;
    }

    @Override
    protected Integer getFilterLayoutRes() {
        return R.array.sort_rpt_customerprofit_fields;
    }

    /**
     * Despite the name, renders the whole report as HTML for filename and returns the markup,
     * built in the order header, totals, data rows, then footer.
     */
    @Override
    protected String getFilterKey(String filename) {

        final SalesFilter filter = (SalesFilter) this.criteria;
        Cursor c = this.db.findCustomerSummaries(filter, this.company.getId());
        Cursor totalCursor = this.db.queryTotals(filter, this.company.getId());
        // Customer names become links built from the row's entitytype and customerid columns; the
        // totals cursor feeds the total and footer columns.
        final HtmlReportBuilder builder = new HtmlReportBuilder(this, this.company, c, this.numberFormat, filename)
                .setCursor(totalCursor)
                .addLinkColumn("customername", "Customer", 1, "entitytype", "customerid")
                .addColumn("customer_id", "Customer ID", 1, 5)
                .addColumn("totalrevenue", "Total Revenue", 7, 5)
                .addColumn("totalcost", "Total Cost", 7, 5)
                .addColumn("totalprofit", "Gross Profit", 7, 5)
                .addColumn("totalnetprofit", "Net Profit", 7, 5);

        ArrayList<CustomFieldValue> customFields = this.db.getEntityCustomFields(this.company.getId());
        for (CustomFieldValue customField : customFields) {
            builder.addColumn("c." + customField.getKey(), customField.getLabel(), customField.getType());
        }
        // The header is rendered with the criteria's first sort field.
        builder.renderHeader(this.criteria.getSort1());

        builder.addTotalColumn("customername");
        builder.addTotalColumn("customer_id");
        builder.addTotalColumn("totalrevenue", "totalrevenue", 7, 5)
                .addTotalColumn("totalcost", "totalcost", 7, 5)
                .addTotalColumn("totalprofit", "totalprofit", 7, 5)
                .addTotalColumn("totalnetprofit", "totalnetprofit", 7, 5);
        for (CustomFieldValue customField : customFields) {
            builder.addTotalColumn("c." + customField.getKey());
        }
        // Totals are rendered before the data, so they appear above the rows as well as in the
        // footer below.
        builder.renderTotals();

        builder.renderData()
                .addFooterColumn("customername")
                .addFooterColumn("customer_id")
                .addFooterColumn("totalrevenue", "totalrevenue", 7, 5)
                .addFooterColumn("totalcost", "totalcost", 7, 5)
                .addFooterColumn("totalprofit", "totalprofit", 7, 5)
                .addFooterColumn("totalnetprofit", "totalnetprofit", 7, 5);

        for (CustomFieldValue customField : customFields) {
            builder.addFooterColumn("c." + customField.getKey());
        }
        builder.renderFooter();

        // Both cursors are closed before toHtml returns the markup.
        c.close();
        totalCursor.close();
        return builder.toHtml();
    }

    @Override
    protected Integer getOptionsArrayRes() {
        // Uses the same sort array as getFilterLayoutRes.
        return R.array.sort_rpt_customerprofit_fields;
    }

    @Override
    protected int[] getFilterViewIds() {
        return null;
    }

    @Override
    public void onReportLinkSelected(String activityType, Map<Integer, String> filter) {
        super.onReportLinkSelected(activityType, filter);
    }
}
