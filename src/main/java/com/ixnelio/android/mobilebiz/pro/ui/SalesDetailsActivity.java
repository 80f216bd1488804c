/*
 * Builds a read-only detail screen for one transaction whose id arrives in the "transaction"
 * extra. onCreate queries the transaction row, and through its linkid the row it was created from.
 * It then fills the address, memo, discount, tax, cost, profit, terms, project, signature and
 * custom-field views from those columns, and hides the pricing rows for supplier-side types. The
 * detail cursor is kept in a field for the whole lifecycle: onResume closes it and queries again
 * to refresh the signature fields, and onDestroy closes it last.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;

public class SalesDetailsActivity extends BaseActivity {
	/** Id of transaction being viewed. */
	private long transactionId;
	/** Type of transaction being viewed. */
	private String transactionType;
	/** Cursor for sales details. */
	private Cursor transactionCursor;
	static final DecimalFormat amountFormat = new DecimalFormat("#,###.##");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras the field keeps its existing value, which is 0 for a freshly created
		// activity, so the query below then looks up id 0.
		transactionId = (extras != null ? extras.getLong("transaction") : transactionId);
		transactionCursor = dao.getTransactionDetail(transactionId);
		transactionType = AppUtils.getCursorString(transactionCursor, "trantype");
		// The linked row's tranid becomes the "created from" value; when the link query returns no
		// row, fromId stays empty and that row is never made visible below.
		long linkId = AppUtils.getLongColumn(transactionCursor, "linkid");
		Cursor linkCursor = dao.getTransactionDetail(linkId);
		String fromId = "";
		if (linkCursor.moveToFirst()) {
			fromId = AppUtils.getCursorString(linkCursor, "tranid");
		}
		// linkCursor is needed for that one value only, so it is closed at once, unlike
		// transactionCursor, which the activity keeps open.
		linkCursor.close();
		setContentView(R.layout.activity_sales_details);

		String billAddress = transactionCursor.getString(transactionCursor.getColumnIndex("billaddress"));
		String shipAddress = transactionCursor.getString(transactionCursor.getColumnIndex("shipaddress"));
		String memo = transactionCursor.getString(transactionCursor.getColumnIndex("tranmemo"));
		Calendar lastUpdatedCalendar = AppUtils.readCalendar(transactionCursor, "lastupdated");
		String lastUpdated = "";
		if (lastUpdatedCalendar != null) {
			lastUpdated = AppUtils.formatDate(company, lastUpdatedCalendar.getTime());
		}
		String internalId = AppUtils.getCursorString(transactionCursor, "_id");
		String externalId = AppUtils.getCursorString(transactionCursor, "refid");
		String signaturePath = AppUtils.getCursorString(transactionCursor, "signpath");
		String signedBy = AppUtils.getCursorString(transactionCursor, "signedby");
		Calendar signDateCalendar = AppUtils.readCalendar(transactionCursor, "signdate");
		String signDate = "";
		if (signDateCalendar != null) {
			signDate = AppUtils.formatDate(company, signDateCalendar.getTime());
		}
		double discount = AppUtils.getDoubleColumn(transactionCursor, "trandiscount");
		double discountBefore = AppUtils.getDoubleColumn(transactionCursor, "applydisc");
		double discountBeforePct = AppUtils.getDoubleColumn(transactionCursor, "applydiscpct");
		boolean discountBeforeIsPct = AppUtils.getBooleanColumn(transactionCursor, "applydisc_ispct");
		boolean discountB4Tax = AppUtils.getBooleanColumn(transactionCursor, "applydiscb4tax");

		TextView tranTotalDiscount = (TextView) findViewById(R.id.tran_body_discount);
		String discountText = "";
		// This label describes only where the transaction-level discount applied; it is attached
		// to the applydisc amount, not to line discounts.
		if (discountB4Tax) {
			discountText = "on subtotal";
		} else {
			discountText = "on total";
		}

		String applyDiscountFormatStr = "";
		// A zero amount leaves the string empty, so the blank checks below drop that part of the
		// text entirely.
		if (discountBefore != 0) {
			applyDiscountFormatStr = decimalFormat.format(discountBefore);
		}

		String beforeDiscount = "";
		if (AppUtils.isNotBlank(applyDiscountFormatStr)) {
			beforeDiscount = applyDiscountFormatStr + " - " + discountText;
		}

		// trandiscount is treated as the whole discount and applydisc as its transaction-level
		// share, and the remainder is shown as the line share. For trandiscount 15, applydisc 10
		// and applydiscb4tax set, the field reads the formatted 10 with " - on subtotal", a
		// newline, then the formatted 5 with " - on lines". With applydisc 0 only the lines part
		// appears, with no leading newline.
		double linedDiscount = discount - discountBefore;
		String lineDiscountFormatStr = "";
		if (linedDiscount != 0) {
			lineDiscountFormatStr = decimalFormat.format(linedDiscount);
		}
		String linedDiscountStr = "";
		if (AppUtils.isNotBlank(lineDiscountFormatStr)) {
			if (AppUtils.isNotBlank(beforeDiscount)) {
				linedDiscountStr = "\n" + lineDiscountFormatStr + " - on lines";
			} else {
				linedDiscountStr = lineDiscountFormatStr + " - on lines";
			}
		}
		String totalDiscount = "";
		if (AppUtils.isNotBlank(beforeDiscount)) {
			totalDiscount = beforeDiscount + linedDiscountStr;
		} else {
			totalDiscount = linedDiscountStr;
		}
		tranTotalDiscount.setText(totalDiscount);

		double tranAmount = AppUtils.getDoubleColumn(transactionCursor, "tranamount");
		String tranCostAmt = AppUtils.getCursorString(transactionCursor, "trancost");

		boolean isTaxable = AppUtils.getBooleanColumn(transactionCursor, "trantaxable");
		boolean isTaxInclusive = AppUtils.getBooleanColumn(transactionCursor, "trantaxinc");
		boolean isProcessed = AppUtils.getBooleanColumn(transactionCursor, "tranprocessed");

		int taxType = AppUtils.getIntColumn(transactionCursor, "trantaxtype");
		taxType = AppUtils.defaultFlag(isTaxable, taxType);

		String taxTypeName = AppUtils.getTaxTypeLabel(this, taxType);
		String taxRate = AppUtils.getCursorString(transactionCursor, "trantaxrate");
		String taxRate2 = AppUtils.getCursorString(transactionCursor, "trantax2rate");
		String taxRateStr = "";
		String taxRateStr2 = "";
		if (AppUtils.isNotBlank(taxRate)) {
			taxRateStr = taxRate + "%";
		} else {
			taxRateStr = "0%";
		}
		if (AppUtils.isNotBlank(taxRate2)) {
			taxRateStr2 = taxRate2 + "%";
		} else {
			taxRateStr2 = "0%";
		}
		String taxRateFormat = "";
		// For a rate of "8" and a blank second rate, types 3 and 4 give "(8% / 0%)" and type 2
		// gives "(8%)". Any other type adds no rate, although the label still receives a trailing
		// space at the join below.
		if (3 == taxType || 4 == taxType) {
			taxRateFormat = taxRateStr + " / " + taxRateStr2;
		}
		if (2 == taxType) {
			taxRateFormat = taxRateStr;
		}
		if (AppUtils.isNotBlank(taxRateFormat)) {
			taxRateFormat = "(" + taxRateFormat + ")";
		}
		taxTypeName = taxTypeName + " " + taxRateFormat;
		String termdays = AppUtils.getCursorString(transactionCursor, "trantermdays");
		String terms = "";
		if (AppUtils.isNotBlank(termdays)) {
			// Terms read, for example, "30 " followed by the lowercased days resource; a blank
			// trantermdays leaves terms empty, and the terms row is then never made visible.
			terms = termdays + " " + getString(R.string.days).toLowerCase();
		}
		TextView addressField = (TextView) findViewById(R.id.tran_address);
		addressField.setText(AppUtils.trimToEmpty(billAddress));

		TextView addressShipField = (TextView) findViewById(R.id.tran_address_ship);
		addressShipField.setText(AppUtils.trimToEmpty(shipAddress));
		// The memo, created-from, project and terms rows are only ever switched on here, never
		// off, so a blank value depends on the layout's initial visibility.
		if (AppUtils.isNotBlank(memo)) {
			TextView memoField = (TextView) findViewById(R.id.tran_memo);
			memoField.setText(memo);
			AppUtils.setViewVisible(this, R.id.tran_memo_row, true);
		}

		if (AppUtils.isNotBlank(fromId)) {
			TextView fromField = (TextView) findViewById(R.id.tran_createdfrom);
			fromField.setText(fromId);
			AppUtils.setViewVisible(this, R.id.tran_createdfrom_row, true);
		}

		// Project
		String projectId = AppUtils.getCursorString(transactionCursor, "tranproject");
		// With projects enabled the row always appears. It shows the project name and status on
		// two lines with a link to the project, or the "not set" text when the transaction has no
		// project.
		if (AppUtils.isProjectsEnabled(company)) {
			TextView projectField = (TextView) findViewById(R.id.tran_project);
			if (AppUtils.isNotBlank(projectId)) {
				String projectName = AppUtils.getCursorString(transactionCursor, "pr_name");
				String projectStatusName = AppUtils.getCursorString(transactionCursor, "PROJ_STATUSNAME");
				projectField.setText(projectName + "\n" + projectStatusName);
				AppUtils.linkify(this, projectField, "project", projectId + "");
			} else {
				projectField.setText(R.string.notset);
			}
			AppUtils.setViewVisible(this, R.id.tran_project_row, true);
		}

		TextView updatedField = (TextView) findViewById(R.id.tran_lastupdated);
		updatedField.setText(lastUpdated);

		TextView internalField = (TextView) findViewById(R.id.tran_internalid);
		internalField.setText(internalId);

		TextView externalField = (TextView) findViewById(R.id.tran_externalid);
		externalField.setText(externalId);

		TextView tranCostField = (TextView) findViewById(R.id.tran_body_cost);
		// The cost column is read as text and parsed with new Double, so a non-numeric value
		// throws NumberFormatException. Profit is tranAmount minus that cost; for example, 100
		// less 60 shows the formatted 40. A blank cost leaves both fields empty.
		tranCostField.setText(AppUtils.isNotBlank(tranCostAmt) ? decimalFormat.format(new Double(tranCostAmt)) : "");
		TextView tranProfitField = (TextView) findViewById(R.id.tran_body_profit);
		tranProfitField.setText(AppUtils.isNotBlank(tranCostAmt) ? decimalFormat.format(tranAmount - new Double(tranCostAmt)) : "");

		TextView tranTypeField = (TextView) findViewById(R.id.tran_body_taxtype);
		tranTypeField.setText(taxTypeName);

		TextView tranTaxincField = (TextView) findViewById(R.id.tran_body_taxinc);
		tranTaxincField.setText(isTaxInclusive ? this.getString(R.string.yes) : getString(R.string.no));

		TextView tranIsprocessedField = (TextView) findViewById(R.id.tran_body_isprocessed);
		tranIsprocessedField.setText(isProcessed ? this.getString(R.string.yes) : getString(R.string.no));

		if (AppUtils.isNotBlank(terms)) {
			TextView termsField = (TextView) findViewById(R.id.tran_body_terms);
			termsField.setText(terms);

			AppUtils.setViewVisible(this, R.id.tran_body_terms_row, true);
		}

		// Vendor bills and purchase orders hide the tax type, discount, cost and profit rows and
		// relabel the address; the values above are still computed and set for them.
		boolean isSupplier = "vendorbill".equals(transactionType)
				|| "purchaseorder".equals(transactionType);
		if (isSupplier) {
			AppUtils.setViewVisible(this, R.id.tran_body_taxtype_row, false);
			AppUtils.setViewVisible(this, R.id.tran_body_discount_row, false);
			AppUtils.setViewVisible(this, R.id.tran_body_cost_row, false);
			AppUtils.setViewVisible(this, R.id.tran_body_profit_row, false);
			TextView addressLabelField = (TextView) findViewById(R.id.tran_address_label);
			addressLabelField.setText("Vendor address");
		}

		// true is passed as the fallback, so the signature block is shown unless the company
		// setting is stored as false.
		if (company.getBoolean("co_sign_enabled", true)) {
			AppUtils.setViewVisible(this, R.id.tran_body_signature_line,
					true);
			AppUtils.setViewVisible(this, R.id.tran_body_signature_row,
					true);
			AppUtils.setViewVisible(this, R.id.tran_body_signature_date_row,
					true);
			AppUtils.setViewVisible(this,
					R.id.tran_body_signature_signedby_row, true);
			showSignature(signaturePath);
			TextView dateTextView = (TextView) findViewById(R.id.tran_body_signature_date);
			dateTextView.setText(signDate);
			TextView signedByTextView = (TextView) findViewById(R.id.tran_body_signature_signedby);
			signedByTextView.setText(signedBy);
		}

		AppUtils.showCustomFields(this, transactionId, transactionType,
				1, dao, decimalFormat);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the cursor opened there is closed and
		// replaced at once. Closing first ensures that no re-query leaves the previous cursor
		// open.
		super.onResume();
		if (transactionCursor != null) {
			transactionCursor.close();
		}
		transactionCursor = dao.getTransactionDetail(transactionId);
		String signaturePath = AppUtils.getCursorString(transactionCursor, "signpath");
		// The sign date is formatted here from the raw column string with formatDateText, whereas
		// onCreate goes through readCalendar and formatDate.
		String signDate = AppUtils.formatDateText(company, transactionCursor.getString(transactionCursor.getColumnIndex("signdate")));
		String signedBy = AppUtils.getCursorString(transactionCursor, "signedby");
		TextView dateTextView = (TextView) findViewById(R.id.tran_body_signature_date);
		dateTextView.setText(signDate);
		TextView signedByTextView = (TextView) findViewById(R.id.tran_body_signature_signedby);
		// These fields are written even when signatures are disabled and their rows stay hidden.
		signedByTextView.setText(signedBy);

		showSignature(signaturePath);
	}

	@Override
	protected void onDestroy() {
		// The field is null only if onCreate never reached the query. Otherwise the cursor from
		// the last onResume is closed before the superclass teardown.
		if (transactionCursor != null) {
			transactionCursor.close();
		}
		super.onDestroy();
	}
	
	/**
	 * Shows the signature file's path as text; a blank path leaves the field's previous text in
	 * place. LinkMovementMethod lets any link spans in that text respond to taps.
	 */
	private void showSignature(String signaturePath) {
		if (AppUtils.isNotBlank(signaturePath)) {
			File file = new File(signaturePath);
			TextView signaturePathField = (TextView) findViewById(R.id.tran_body_signature);
			signaturePathField.setText(Uri.fromFile(file).getPath());
			signaturePathField.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
