/*
 * Sets the tax of a transaction ("transaction" extra): no tax, one tax, two taxes or a second tax
 * compounded on the first, with the rates typed or taken from the tax codes. Applying it hands the
 * values to the TransactionStore, which taxes every line again and totals the transaction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class SalesApplyTaxActivity extends BaseFragmentActivity {
	private static final int DLG_TAXTYPE = 1;
	private static final int DLG_TAX1 = 2;
	private static final int DLG_TAX2 = 3;
	private static final int DLG_APPLY = 4;

	/** The tax types as the store reads trantaxtype: 1 none, 2 one tax, 3 two taxes, 4 compound. */
	String[] optionKeys = { "1", "2", "3", "4" };
	String[] optionValues;
	String selectedKey;
	String selectedValue;

	EditText firstTaxField, secondTaxField;
	private long transactionId, firstTaxCode, secondTaxCode;
	private Cursor taxCodes;
	private Button taxTypeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		transactionId = getIntent().getLongExtra("transaction", 0);
		optionValues = getResources().getStringArray(R.array.sales_tax_types);
		setContentView(R.layout.activity_sales_apply_tax);
		taxTypeButton = (Button) findViewById(R.id.tax_type);
		firstTaxField = (EditText) findViewById(R.id.tax_rate1);
		secondTaxField = (EditText) findViewById(R.id.tax_rate2);
		taxCodes = db.getTaxCodes(company);

		Cursor transaction = db.getTransactionDetail(transactionId);
		getSupportActionBar().setTitle(AppUtils.getCursorString(transaction, "tranid"));
		int type = AppUtils.getIntColumn(transaction, "trantaxtype");
		if (!AppUtils.getBooleanColumn(transaction, "trantaxable")) {
			type = 1;
		}
		int index = type >= 1 && type <= 4 ? type - 1 : 1;
		selectedKey = optionKeys[index];
		selectedValue = optionValues[index];
		firstTaxField.setText(AppUtils.getCursorString(transaction, "trantaxrate"));
		secondTaxField.setText(AppUtils.getCursorString(transaction, "trantax2rate"));
		firstTaxCode = AppUtils.getLongColumn(transaction, "trantaxcode");
		transaction.close();
		updateSelection();
	}

	/** Shows the chosen tax type and the rate fields it uses. */
	final void updateSelection() {
		taxTypeButton.setText(selectedValue);
		findViewById(R.id.tax_rate1_row).setVisibility("1".equals(selectedKey) ? View.GONE : View.VISIBLE);
		findViewById(R.id.tax_rate2_row).setVisibility("3".equals(selectedKey) || "4".equals(selectedKey) ? View.VISIBLE : View.GONE);
	}

	final void selectFirstTax(int position) {
		taxCodes.moveToPosition(position);
		firstTaxCode = AppUtils.getLongColumn(taxCodes, "_id");
		firstTaxField.setText(AppUtils.getCursorString(taxCodes, "rate"));
	}

	final void selectSecondTax(int position) {
		taxCodes.moveToPosition(position);
		secondTaxCode = AppUtils.getLongColumn(taxCodes, "_id");
		secondTaxField.setText(AppUtils.getCursorString(taxCodes, "rate"));
	}

	public void onTaxTypeClick(View view) {
		showDialog(DLG_TAXTYPE);
	}

	public void onFirstTaxClick(View view) {
		showDialog(DLG_TAX1);
	}

	public void onSecondTaxClick(View view) {
		showDialog(DLG_TAX2);
	}

	@Override
	public void onSaveClick(View view) {
		showDialog(DLG_APPLY);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_TAXTYPE:
			return new AlertDialog.Builder(this).setTitle(R.string.sales_tax_type)
					.setSingleChoiceItems(optionValues, Integer.parseInt(selectedKey) - 1, new SalesTaxOptionListener(this))
					.setPositiveButton(R.string.ok, new SalesTaxDismissListener(this)).create();
		case DLG_TAX1:
			return new AlertDialog.Builder(this).setTitle(R.string.sales_tax_rate1)
					.setItems(taxNames(), new SalesTaxSelectListener(this))
					.setNeutralButton(R.string.sales_tax_clear, new SalesTaxClearListener(this))
					.setNegativeButton(R.string.cancel, new SalesTaxEmptyListener(this)).create();
		case DLG_TAX2:
			return new AlertDialog.Builder(this).setTitle(R.string.sales_tax_rate2)
					.setItems(taxNames(), new SalesTaxRateSelectListener(this))
					.setNeutralButton(R.string.sales_tax_clear, new SalesTaxClearSecondListener(this))
					.setNegativeButton(R.string.cancel, new SalesTaxIgnoreListener(this)).create();
		case DLG_APPLY:
			return new AlertDialog.Builder(this).setMessage(R.string.sales_tax_apply_confirm)
					.setPositiveButton(R.string.ok, new SalesTaxApplyListener(this))
					.setNegativeButton(R.string.cancel, new SalesTaxCloseListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	private String[] taxNames() {
		String[] names = new String[taxCodes.getCount()];
		for (int i = 0; i < names.length; i++) {
			taxCodes.moveToPosition(i);
			names[i] = AppUtils.getCursorString(taxCodes, "TAXNAME_RATE");
		}
		return names;
	}

	/** Hands the tax to the store, which taxes the lines again and totals the transaction; then closes. */
	final void applyTax(boolean confirmed) {
		if (!confirmed) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("_id", transactionId);
		values.put("trantaxtype", Integer.valueOf(selectedKey));
		values.put("trantaxrate", AppUtils.getText(firstTaxField));
		values.put("trantax2rate", AppUtils.getText(secondTaxField));
		if (firstTaxCode > 0) {
			values.put("trantaxcode", firstTaxCode);
		}
		if (secondTaxCode > 0) {
			values.put("trantax2code", secondTaxCode);
		}
		db.updateCompany(company, values);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		taxCodes.close();
	}
}
