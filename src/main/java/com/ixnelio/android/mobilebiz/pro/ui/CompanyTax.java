/*
 * Sets the current company's sales tax: the tax type (co_tax_type 1 no tax, 2 one tax, 3 two
 * taxes, 4 the second tax on the first) and the tax codes used as its first and second tax
 * (co_tax_1, co_tax_2). Dialog 1 picks the type, dialogs 2 and 3 pick the first and second tax
 * from the company's tax codes, clear them, or add a new code through the tax code editor
 * (request codes 4 and 5), whose result becomes that tax. As a first step the buttons read Next and
 * Back and no toast is shown. Saving updates the company and returns RESULT_OK.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class CompanyTax extends BaseActivity {

	/** The tax type values and their labels, in the order of R.array.tax_types. */
	int[] rateValues = new int[] { 1, 2, 3, 4 };
	String[] rateLabels;
	int selectedRate;
	String selectedRateLabel;

	/** Hidden fields that hold the chosen tax code ids; the buttons beside them show their names. */
	EditText firstTaxValue;
	Button firstTaxLabel;
	EditText secondTaxValue;
	Button secondTaxLabel;

	private long[] taxIds;
	private String[] taxLabels;
	private boolean firstStep;

	/** Shows the chosen type, and the tax rows that type uses. */
	final void updateRate() {
		((Button) findViewById(R.id.co_taxtype_btn)).setText(selectedRateLabel);
		AppUtils.setViewVisible(this, R.id.co_tax1_row, selectedRate >= 2);
		AppUtils.setViewVisible(this, R.id.co_tax2_row, selectedRate >= 3);
	}

	/** The first tax is the code at this position of the list. */
	final void onOptionSelected(int item) {
		firstTaxValue.setText(String.valueOf(taxIds[item]));
		firstTaxLabel.setText(taxLabels[item]);
	}

	/** The second tax is the code at this position of the list. */
	final void selectSecondTax(int item) {
		secondTaxValue.setText(String.valueOf(taxIds[item]));
		secondTaxLabel.setText(taxLabels[item]);
	}

	private void loadTaxCodes() {
		Cursor cursor = db.getTaxCodes(company);
		taxIds = new long[cursor.getCount()];
		taxLabels = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToPosition(i); i++) {
			taxIds[i] = AppUtils.getLongColumn(cursor, "_id");
			taxLabels[i] = AppUtils.getCursorString(cursor, "TAXNAME_RATE");
		}
		cursor.close();
	}

	private void showTax(EditText value, Button label, long id, String name, String rate) {
		value.setText(id > 0 ? String.valueOf(id) : "");
		label.setText(id > 0 ? name + " " + rate + "%" : getString(R.string.notset));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_tax);
		setTitle(R.string.title_company_tax);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			firstStep = extras.getBoolean("firststep");
		}

		firstTaxValue = (EditText) findViewById(R.id.co_tax1);
		firstTaxLabel = (Button) findViewById(R.id.co_tax1_btn);
		secondTaxValue = (EditText) findViewById(R.id.co_tax2);
		secondTaxLabel = (Button) findViewById(R.id.co_tax2_btn);
		rateLabels = getResources().getStringArray(R.array.tax_types);
		loadTaxCodes();

		Cursor cursor = db.queryCompanyDetails(company.getId());
		if (cursor.moveToFirst()) {
			selectedRate = Math.max(1, Math.min(4, AppUtils.getIntColumn(cursor, "co_tax_type")));
			showTax(firstTaxValue, firstTaxLabel, AppUtils.getLongColumn(cursor, "TAX1"),
					AppUtils.getCursorString(cursor, "TAX1_NAME"), AppUtils.getCursorString(cursor, "TAX1_RATE"));
			showTax(secondTaxValue, secondTaxLabel, AppUtils.getLongColumn(cursor, "TAX2"),
					AppUtils.getCursorString(cursor, "TAX2_NAME"), AppUtils.getCursorString(cursor, "TAX2_RATE"));
		}
		cursor.close();
		selectedRateLabel = rateLabels[selectedRate - 1];
		updateRate();

		if (firstStep) {
			((Button) findViewById(R.id.savebtn)).setText("Next");
			((Button) findViewById(R.id.cancelbtn)).setText("Back");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new tax code from the editor becomes the tax whose dialog asked for it.
		if ((requestCode == 4 || requestCode == 5) && resultCode == Activity.RESULT_OK && data != null) {
			loadTaxCodes();
			removeDialog(2);
			removeDialog(3);
			showTax(requestCode == 4 ? firstTaxValue : secondTaxValue, requestCode == 4 ? firstTaxLabel : secondTaxLabel,
					data.getLongExtra("id", 0), data.getStringExtra("name"), data.getStringExtra("rate"));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this).setTitle(R.string.co_taxtype_label)
					.setItems(rateLabels, new CompanyTaxRateListener(this))
					.setNegativeButton(R.string.cancel, new CompanyTaxNoopListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this).setTitle(R.string.co_tax1_label)
					.setItems(taxLabels, new CompanyTaxSelectListener(this))
					.setPositiveButton(R.string.tax_new, new CompanyTaxTypeFourListener(this))
					.setNeutralButton(R.string.tax_clear, new CompanyTaxClearRateListener(this))
					.setNegativeButton(R.string.cancel, new CompanyTaxCancelListener(this)).create();
		case 3:
			return new AlertDialog.Builder(this).setTitle(R.string.co_tax2_label)
					.setItems(taxLabels, new CompanyTaxOptionListener(this))
					.setPositiveButton(R.string.tax_new, new CompanyTaxTypeFiveListener(this))
					.setNeutralButton(R.string.tax_clear, new CompanyTaxClearSecondListener(this))
					.setNegativeButton(R.string.cancel, new CompanyTaxDismissListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	public void onTaxTypeClick(View view) {
		showDialog(1);
	}

	public void onTax1Click(View view) {
		showDialog(2);
	}

	public void onTax2Click(View view) {
		showDialog(3);
	}

	@Override
	public void onSaveClick(View view) {
		String tax1 = AppUtils.getText(firstTaxValue);
		String tax2 = AppUtils.getText(secondTaxValue);
		ContentValues values = new ContentValues();
		values.put("co_tax_type", selectedRate);
		// A tax the type does not use is cleared.
		if (selectedRate >= 2 && AppUtils.isNotBlank(tax1)) {
			values.put("co_tax_1", Long.valueOf(tax1));
		} else {
			values.putNull("co_tax_1");
		}
		if (selectedRate >= 3 && AppUtils.isNotBlank(tax2)) {
			values.put("co_tax_2", Long.valueOf(tax2));
		} else {
			values.putNull("co_tax_2");
		}
		boolean updated = db.updateCompany(company.getId(), values);
		if (!firstStep) {
			AppUtils.showToast(this, updated ? "Setting was saved" : "Failed to save setting");
		}
		setResult(Activity.RESULT_OK);
		finish();
	}
}
