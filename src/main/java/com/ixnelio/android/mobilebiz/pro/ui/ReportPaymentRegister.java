/*
 * Shows the payment register as an HTML grid and exports it to CSV. Both paths read a header
 * cursor and a detail cursor from dao for the current SalesFilter and company. Each declares seven
 * fixed payment columns and then one column per custom field from dao.getCustomFields, keyed as
 * "t." plus the field key. The base class drives the activity through loadReport, refreshReport
 * and the overrides here.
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

public class ReportPaymentRegister extends ReportBaseGridActivity {

	@Override
	protected final String getDefaultCriteria() {
		String accounts = AppUtils.joinTransactionFieldNames(dao, session.getCompanyId());
		// The line item list built for the company is fed into buildPaymentQuery to form the
		// default criteria.
		return AppUtils.buildPaymentQuery(accounts);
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
		boolean success = true;
		Cursor headerCursor = null, detailCursor = null;
		CsvExporter csv = null;
		try {
			SalesFilter filter = (SalesFilter) criteria;
			headerCursor = dao.queryCustomerPayments(filter, session.getCompanyId());
			detailCursor = dao.queryCustomerPayments2(filter, session.getCompanyId());
			csv = new CsvExporter(ReportPaymentRegister.this, session, headerCursor, detailCursor, filePath, mimeType)
			.addColumn("customer", "Customer", 1)
			.addColumn("paydate", "Pay Date", 2)
			.addColumn("payamount", "Pay Amount", 7)
			.addColumn("paymethod", "Type", 1)
			.addColumn("paymemo", "Memo", 1)
			.addColumn("tnxtranid", "Payment", 1)
			.addColumn("tnxstatus", "Status", 1);

			// Each custom field adds a column with its own label and type after the fixed ones.
			// The list is kept so the second column set can repeat the same keys in the same
			// order.
			ArrayList<CustomFieldValue> extraHeaders = dao.getTransactionCustomFields(session.getCompanyId());
			for (CustomFieldValue extraHeader : extraHeaders) {

				csv.addColumn("t." + extraHeader.getKey(), extraHeader.getLabel(), extraHeader.getType());
			}
			// Headers must be written only after every column, custom ones included, has been
			// added.
			csv.writeHeaders();
			// The second column set mirrors the header order: blanks everywhere except the
			// payamount value under Pay Amount, then one blank per custom field, for writeDetails.
			csv.writeRows()
			.addEmptyColumn("customer")
			.addEmptyColumn("paydate")
			.addConstantColumn("payamount", "payamount", 7)
			.addEmptyColumn("paymethod")
			.addEmptyColumn("paymemo")
			.addEmptyColumn("tnxtranid")
			.addEmptyColumn("tnxstatus");

			//add empty columns for the custom fields
			for (CustomFieldValue extraHeader : extraHeaders) {
				csv.addEmptyColumn("t." + extraHeader.getKey());
			}
			csv.writeDetails();
		} catch (IOException ioEx) {
			// Only an IOException marks the export as failed; the writer is still closed in
			// finally, and the cursors after it.
			success = false;
			ioEx.printStackTrace();
			Log.e("ReportPaymentRegister", "Failed to create the csv file. Reason: " + ioEx.getMessage());
		} finally {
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
		return R.array.sort_rpt_customerpayment_fields;
	}

	@Override
	protected final String getFilterKey(final String key) {
		String reportHtml = null;

		SalesFilter filter = (SalesFilter ) criteria;					
		Cursor headerCursor = dao.queryCustomerPayments(filter, session.getCompanyId());
		Cursor detailCursor = dao.queryCustomerPayments2(filter, session.getCompanyId());


		HtmlReportBuilder builder = new HtmlReportBuilder(this, session, headerCursor, numberFormat, key);
		
		builder.setCursor(detailCursor);
		ArrayList<CustomFieldValue> extraHeaders = null;
		// Link columns carry two further column names, entitytype and customerid here and tnxtype
		// and tnxid for the transaction, along with the shown value.
		builder.addLinkColumn("customer", "Customer", Cursor.FIELD_TYPE_INTEGER, "entitytype", "customerid");
		builder.addColumn("paydate", "Pay Date", 2);
		builder.addColumn("payamount", "Pay Amount", 7, 5);
		builder.addColumn("paymethod", "Type", 1);
		builder.addColumn("paymemo", "Memo", 1);
		builder.addLinkColumn("tnxtranid", "Sale", Cursor.FIELD_TYPE_INTEGER, "tnxtype", "tnxid");
		builder.addColumn("tnxstatus", "Status", 1);

		// Custom fields are fetched once and reused for the header, totals and footer rows, which
		// keeps all three the same width and order.
		extraHeaders = dao.getTransactionCustomFields(session.getCompanyId());
		for (CustomFieldValue extraHeader : extraHeaders) {
			builder.addColumn("t." + extraHeader.getKey(), extraHeader.getLabel(), extraHeader.getType());
		}
		// The header sorts by the first sort key; totals render before the data rows and the
		// footer after them.
		builder.renderHeader(criteria.getSort1());
		
		builder.addTotalColumn("customer")
		.addTotalColumn("paydate")
		.addTotalColumn("payamount", "payamount", Integer.valueOf(7), Integer.valueOf(5))
		.addTotalColumn("paymethod")
		.addTotalColumn("paymemo")
		.addTotalColumn("tnxtranid")
		.addTotalColumn("tnxstatus");

		for (CustomFieldValue extraHeader : extraHeaders) {
			builder.addTotalColumn("t." + extraHeader.getKey());
		}	
		builder.renderTotals();

		builder.renderData()
		.addFooterColumn("customer")
		.addFooterColumn("paydate")
		.addFooterColumn("payamount", "payamount", Integer.valueOf(7), Integer.valueOf(5))
		.addFooterColumn("paymethod")
		.addFooterColumn("paymemo")
		.addFooterColumn("tnxtranid")
		.addFooterColumn("tnxstatus");

		for (CustomFieldValue extraHeader : extraHeaders) {
			builder.addFooterColumn("t." + extraHeader.getKey());
		}	
		builder.renderFooter();

		// Both cursors are closed before toHtml builds the final string.
		if (headerCursor != null) {
			headerCursor.close();    					
		}

		if (detailCursor != null) {
			detailCursor.close();    					
		}

		reportHtml = builder.toHtml();
		return reportHtml;
	}

	@Override
	protected final Integer getOptionsArrayRes() {
		return R.array.sort_rpt_customerpayment_fields;
	}

	@Override
	protected final int[] getFilterViewIds() {
		// Unlike the monthly taxes report, this report names one filter view, the due date block.
		return new int[] {R.id.filter_duedate_block};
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
		// The theme comes first, before super.onCreate, then the layout, loadReport with any saved
		// state, and refreshReport.
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);

		loadReport(savedInstanceState);

			refreshReport();

	}


	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(ReportPaymentRegister.this, id);
	}

	/**
	 * When the more button is clicked, display the options dialog
	 */
	@Override
	public void onMoreClick(View v) {
		// Dialog id 2 goes through onCreateDialog to createDialog.
		showDialog(2);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saveState stores this activity's report state after the base class has saved its own.
		saveState(outState);
	}

}
