/*
 * Applies a discount to a whole transaction ("transaction" extra): an amount or a percentage,
 * taken before or after tax. While typing, the discount on the subtotal is shown as the
 * TransactionStore computes it; applying hands the values to the store, which totals the
 * transaction again.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class SalesApplyDiscountActivity extends BaseFragmentActivity {
	private static final int DLG_APPLY = 1;

	private long transactionId;
	private double subtotal;
	private EditText discountField;
	private CheckBox percentBox, beforeTaxBox;
	private TextView summaryView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		transactionId = getIntent().getLongExtra("transaction", 0);
		setContentView(R.layout.activity_sales_apply_discount);
		discountField = (EditText) findViewById(R.id.disc_value);
		percentBox = (CheckBox) findViewById(R.id.disc_percent);
		beforeTaxBox = (CheckBox) findViewById(R.id.disc_beforetax);
		summaryView = (TextView) findViewById(R.id.disc_summary);

		Cursor transaction = db.getTransactionDetail(transactionId);
		getSupportActionBar().setTitle(AppUtils.getCursorString(transaction, "tranid"));
		subtotal = AppUtils.getDoubleColumn(transaction, "trangrossamt");
		boolean percent = AppUtils.getBooleanColumn(transaction, "applydisc_ispct");
		double discount = AppUtils.getDoubleColumn(transaction, percent ? "applydiscpct" : "applydisc");
		percentBox.setChecked(percent);
		beforeTaxBox.setChecked(discount != 0 ? AppUtils.getBooleanColumn(transaction, "applydiscb4tax")
				: AppUtils.isDiscountBeforeTax(this, company));
		transaction.close();
		discountField.setText(discount != 0 ? AppUtils.formatAmount2(discount) : "");
		discountField.addTextChangedListener(new SalesDiscountTextWatcher(this));
		updateTotals();
	}

	public void onPercentClick(View view) {
		updateTotals();
	}

	/** The discount on the subtotal for what is typed, as the store computes a discount. */
	private double discountAmount() {
		return TransactionStore.calculateLineAmounts(1, subtotal, false, false, 0, 0, AppUtils.parseDoubleOrZero(AppUtils.getText(discountField)),
				percentBox.isChecked(), true, null, null, false, 0, false).discountAmount;
	}

	final void updateTotals() {
		summaryView.setText(getString(R.string.sales_discount_summary, numberFormat.format(subtotal), numberFormat.format(discountAmount())));
	}

	@Override
	public void onSaveClick(View view) {
		showDialog(DLG_APPLY);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_APPLY) {
			return new AlertDialog.Builder(this).setMessage(R.string.sales_discount_apply_confirm)
					.setPositiveButton(R.string.ok, new SalesDiscountOkListener(this))
					.setNegativeButton(R.string.cancel, new SalesDiscountCancelListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	/** Hands the discount to the store, which totals the transaction again; then closes. */
	final void applyDiscount() {
		double discount = AppUtils.parseDoubleOrZero(AppUtils.getText(discountField));
		boolean percent = percentBox.isChecked();
		ContentValues values = new ContentValues();
		values.put("_id", transactionId);
		// the amount is kept for a percentage too: the store and the details screen read it as the discount taken
		values.put("applydisc", AppUtils.roundToCents(discountAmount()));
		values.put("applydiscpct", percent ? discount : 0);
		values.put("applydisc_ispct", AppUtils.booleanToInt(percent));
		values.put("applydiscb4tax", AppUtils.booleanToInt(beforeTaxBox.isChecked()));
		db.updateCompany(company, values);
		setResult(RESULT_OK);
		finish();
	}
}
