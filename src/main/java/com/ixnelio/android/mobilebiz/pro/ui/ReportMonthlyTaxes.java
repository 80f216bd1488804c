/*
 * Shows the monthly taxes report as an HTML grid and exports it to CSV. Both paths read a header
 * cursor and a detail cursor from dao for the current SalesFilter and company. onCreate first
 * rewrites the saved criteria of matching reports so their sort and column keys say "taxrates",
 * then loads and refreshes the report. The base class calls back into the overrides here for the
 * filter, title, file name, HTML and export.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.IOException;
import java.util.Map;

public class ReportMonthlyTaxes extends ReportBaseGridActivity {

	@Override
	protected final String getDefaultCriteria() {
		return AppUtils.monthlyTaxDefaults(dao.getDatabase(), Long.valueOf(session.getCompanyId()));
	}

	@Override
	public final void onReportLinkSelected(final String tag, final Map<Integer, String> filterValues) {
		super.onReportLinkSelected(tag, filterValues);
	}

	/**
	 * Export the data to CSV file.
	 */
	@Override
	protected final boolean shouldExport(final String filePath, final String mimeType) {
		// Starts true and turns false only when an IOException is caught; any other exception
		// propagates to the caller.
		boolean success = true;
		Cursor headerCursor = null, detailCursor = null;
		CsvExporter csv = null;
		try {
			SalesFilter filter = (SalesFilter) criteria;
			headerCursor = dao.queryLastPaymentReport(filter, session.getCompanyId());
			detailCursor = dao.queryTaxSummary(filter, session.getCompanyId());
			// Columns are declared, then headers and rows are written. The second column set must
			// follow the same order so each entry lines up under its header: blanks under month
			// and rate, and the taxamount and tranamount values under the two amount columns,
			// written by writeDetails.
			csv = new CsvExporter(ReportMonthlyTaxes.this, session, headerCursor, detailCursor, filePath, mimeType)
			.addColumn("month", "Month", 1)
			.addColumn("taxrates", "Tax Rate(%)", 1)
			.addColumn("taxamount", "Tax Amount", 7)
			.addColumn("tranamount", "Sale Amount", 7)
			.writeHeaders().writeRows()
			.addEmptyColumn("month")
			.addEmptyColumn("taxrates")
			.addConstantColumn("taxamount", "taxamount", 7)
			.addConstantColumn("tranamount", "tranamount", 7)
			.writeDetails();
		} catch (IOException ioEx) {
			success = false;
			ioEx.printStackTrace();
			Log.e("ReportMonthlyTaxes", "Failed to create the csv file. Reason: " + ioEx.getMessage());
		} finally {
			// csv stays null if a query or the constructor fails, so the writer is closed only
			// once it exists.
			if (csv != null) {
				csv.closeWriter();
			}
		}
		if (headerCursor != null) 
			headerCursor.close();    					
		if (detailCursor != null) 
			detailCursor.close();
		return success;
	}

	@Override
	protected final Integer getFilterLayoutRes() {
		return R.array.sort_rpt_monthlytaxes_fields;
	}

	@Override
	protected final String getFilterKey(final String key) {
		String reportHtml = null;
		SalesFilter filter = (SalesFilter ) criteria;					
		Cursor headerCursor = dao.queryLastPaymentReport(filter, session.getCompanyId());
		Cursor detailCursor = dao.queryTaxSummary(filter, session.getCompanyId());

		// The builder renders in a fixed order: a header sorted by the first sort key, a totals
		// row, the data rows, then a footer row. Each row gives its columns in the same month,
		// rate, tax, sale order before its render call.
		HtmlReportBuilder builder = new HtmlReportBuilder(this, session, headerCursor, numberFormat, key);
		reportHtml = builder.setCursor(detailCursor)
		.addColumn("month", "Month", 1)
		.addColumn("taxrates", "Tax Rate(%)", 1, 5)
		.addColumn("taxamount", "Tax Amount", 7, 5)
		.addColumn("tranamount", "Sale Amount", 7, 5)
		.renderHeader(criteria.getSort1())
		.addTotalColumn("month")
		.addTotalColumn("taxrates")
		.addTotalColumn("taxamount", "taxamount", Integer.valueOf(7), Integer.valueOf(5))
		.addTotalColumn("tranamount", "tranamount", Integer.valueOf(7), Integer.valueOf(5))
		.renderTotals()
		.renderData()
		.addFooterColumn("month")
		.addFooterColumn("taxrates")
		.addFooterColumn("taxamount", "taxamount", Integer.valueOf(7), Integer.valueOf(5))
		.addFooterColumn("tranamount", "tranamount", Integer.valueOf(7), Integer.valueOf(5))
		.renderFooter()
		.toHtml();

		if (headerCursor != null) {
			headerCursor.close();    					
		}

		if (detailCursor != null) {
			detailCursor.close();    					
		}
		return reportHtml;
	}

	@Override
	protected final Integer getOptionsArrayRes() {
		return R.array.sort_rpt_monthlytaxes_fields;
	}

	@Override
	protected final int[] getFilterViewIds() {
		return null;
	}

	@Override
	protected final String getFileBaseName() {
		// File name and title share the rpt_title value of reportCursor; only the file name goes
		// through sanitizeFileName.
		String filename = AppUtils.getCursorString(reportCursor, "rpt_title");
		return AppUtils.sanitizeFileName(filename, " ", 0);
	}

	@Override
	protected final String getReportTitle() {
		String rptTitle = AppUtils.getCursorString(reportCursor, "rpt_title");
		return rptTitle;
	}
	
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
		// The theme is applied before super.onCreate so it is in place before any view is
		// inflated.
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);
		
		//Update report criteria for tax rates to pluralize them
		long reporttypeid = session.getCompanyId();
		// Reports of this type returned for these arguments get their saved criteria rewritten. An
		// empty cursor skips the loop but is still closed below.
		Cursor cursor = dao.queryReports(reporttypeid, 2, "taxrates");
		if (cursor.moveToFirst()) {
			String reportid, criteria;
			ContentValues values = new ContentValues();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				reportid = AppUtils.getCursorString(cursor, BaseColumns._ID);
				criteria = AppUtils.getCursorString(cursor, "rpt_criteria");
				SalesFilter filter = new SalesFilter(criteria);
				filter.setSort1(pluralizeTaxRateKey(filter.getSort1()));
				filter.setSort2(pluralizeTaxRateKey(filter.getSort2()));
				filter.setCols(pluralizeTaxRateKey(filter.getCols()));
				criteria = filter.toJson();				

				// values is reused for every row, so it is cleared to keep one report's id and
				// criteria from leaking into the next update.
				values.clear();
				values.put(BaseColumns._ID, reportid);
				values.put("rpt_criteria", criteria);

				dao.updateReport(values);
			}
		}
		cursor.close();
		
		loadReport(savedInstanceState);

			refreshReport();

	}

	/**
	 * Replaces every occurrence of "taxrate" in key, so "taxrate desc" becomes "taxrates desc".
	 * key must be non-null, since replaceAll is called on it.
	 */
	private static String pluralizeTaxRateKey(final String key) {
		return key.replaceAll("taxrate", "taxrates");
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(ReportMonthlyTaxes.this, id);
	}

	/**
	 * When the more button is clicked, display the options dialog
	 */
	@Override
	public void onMoreClick(View v) {
		// The id 2 reaches onCreateDialog, which passes it to createDialog.
		showDialog(2);
	}

	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

}
