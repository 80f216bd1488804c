/*
 * The sales register (saved report type 1): the invoices and cash sales of the criteria with
 * their paid and open amounts, as an HTML grid and as CSV. The rows come from the store's
 * transaction report, the totals from its balance summary.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.IOException;

public class ReportSalesRegister extends ReportBaseGridActivity {
	private static final String[] KEYS = { "tnxdate", "tnxtranid", "customer", "tnxstatus", "tnxamount", "tnxpaid", "tnxbalance" };
	private static final String[] LABELS = { "Date", "Sale", "Customer", "Status", "Amount", "Paid", "Balance" };
	private static final int[] TYPES = { 2, 1, 1, 1, 7, 7, 7 };

	@Override
	protected final String getDefaultCriteria() {
		return AppUtils.salesRegisterDefaults();
	}

	@Override
	protected final boolean shouldExport(final String filePath, final String mimeType) {
		SalesFilter filter = (SalesFilter) criteria;
		Cursor rows = dao.getTransactionReport(filter, session.getCompanyId());
		Cursor totals = dao.queryBalanceSummary(filter, session.getCompanyId());
		CsvExporter csv = null;
		boolean success = true;
		try {
			csv = new CsvExporter(this, session, rows, totals, filePath, mimeType);
			for (int i = 0; i < KEYS.length; i++) {
				csv.addColumn(KEYS[i], LABELS[i], TYPES[i]);
			}
			csv.writeHeaders();
			csv.writeRows();
			for (int i = 0; i < KEYS.length; i++) {
				if (TYPES[i] == 7) {
					csv.addConstantColumn(KEYS[i], KEYS[i], 7);
				} else {
					csv.addEmptyColumn(KEYS[i]);
				}
			}
			csv.writeDetails();
		} catch (IOException e) {
			success = false;
			Log.e("ReportSalesRegister", "Failed to create the csv file. Reason: " + e.getMessage());
		} finally {
			if (csv != null) {
				csv.closeWriter();
			}
			rows.close();
			totals.close();
		}
		return success;
	}

	@Override
	protected final Integer getFilterLayoutRes() {
		return R.array.sort_rpt_salesregister_fields;
	}

	@Override
	protected final String getFilterKey(final String key) {
		SalesFilter filter = (SalesFilter) criteria;
		Cursor rows = dao.getTransactionReport(filter, session.getCompanyId());
		Cursor totals = dao.queryBalanceSummary(filter, session.getCompanyId());
		HtmlReportBuilder builder = new HtmlReportBuilder(this, session, rows, numberFormat, key);
		builder.setCursor(totals);
		for (int i = 0; i < KEYS.length; i++) {
			if ("tnxtranid".equals(KEYS[i])) {
				builder.addLinkColumn(KEYS[i], LABELS[i], Cursor.FIELD_TYPE_INTEGER, "tnxtype", "tnxid");
			} else if ("customer".equals(KEYS[i])) {
				builder.addLinkColumn(KEYS[i], LABELS[i], Cursor.FIELD_TYPE_INTEGER, "entitytype", "customerid");
			} else {
				builder.addColumn(KEYS[i], LABELS[i], TYPES[i]);
			}
		}
		builder.renderHeader(criteria.getSort1());
		for (int i = 0; i < KEYS.length; i++) {
			if (TYPES[i] == 7) {
				builder.addTotalColumn(KEYS[i], KEYS[i], Integer.valueOf(7), Integer.valueOf(5));
			} else {
				builder.addTotalColumn(KEYS[i]);
			}
		}
		builder.renderTotals();
		builder.renderData();
		for (int i = 0; i < KEYS.length; i++) {
			if (TYPES[i] == 7) {
				builder.addFooterColumn(KEYS[i], KEYS[i], Integer.valueOf(7), Integer.valueOf(5));
			} else {
				builder.addFooterColumn(KEYS[i]);
			}
		}
		builder.renderFooter();
		rows.close();
		totals.close();
		return builder.toHtml();
	}

	@Override
	protected final Integer getOptionsArrayRes() {
		return R.array.sort_rpt_salesregister_fields;
	}

	@Override
	protected final int[] getFilterViewIds() {
		return new int[] { R.id.filter_duedate_block };
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		loadReport(savedInstanceState);
		refreshReport();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(ReportSalesRegister.this, id);
	}

	public void onMoreClick(View v) {
		showDialog(2);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
}
