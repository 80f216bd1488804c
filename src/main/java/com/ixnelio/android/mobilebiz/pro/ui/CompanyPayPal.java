/*
 * The current company's PayPal settings that printed invoices use for their Pay now button: the
 * account, country, currency, button image and link text (co_pp_bussid, co_pp_country,
 * co_pp_currency, co_pp_btnurl, co_pp_paynow). Country and currency are picked from lists in
 * dialogs 1 and 2. Saving updates the company and closes the screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Arrays;

public class CompanyPayPal extends BaseActivity {

	String[] countryNames;
	String[] currencyCodes;
	int selectedCountryIndex = -1;
	int selectedCurrencyIndex = -1;

	/**
	 * FIELDS and COLUMNS pair up by position, so each view is read from and saved to the column at
	 * the same index; keep both arrays in the same order.
	 */
	private static final int[] FIELDS = { R.id.ps_paypal_bussid, R.id.ps_paypal_country, R.id.ps_paypal_currency,
			R.id.ps_paypal_btnurl, R.id.ps_paypal_paynow };
	private static final String[] COLUMNS = { "co_pp_bussid", "co_pp_country", "co_pp_currency", "co_pp_btnurl",
			"co_pp_paynow" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_paypal);
		setTitle(R.string.title_company_paypal);
		countryNames = getResources().getStringArray(R.array.paypal_countries);
		currencyCodes = getResources().getStringArray(R.array.paypal_currencies);

		// Fills each field from the company's stored row; if there is no row, the fields keep the
		// layout's text.
		Cursor cursor = db.queryCompanyDetails(company.getId());
		if (cursor.moveToFirst()) {
			for (int i = 0; i < FIELDS.length; i++) {
				((EditText) findViewById(FIELDS[i])).setText(AppUtils.getCursorString(cursor, COLUMNS[i]));
			}
		}
		cursor.close();
		// The indexes are looked up after the fields are filled, so a stored value that equals a
		// list entry exactly preselects it in the dialog; any other text gives -1.
		selectedCountryIndex = Arrays.asList(countryNames).indexOf(AppUtils.getText((EditText) findViewById(R.id.ps_paypal_country)));
		selectedCurrencyIndex = Arrays.asList(currencyCodes).indexOf(AppUtils.getText((EditText) findViewById(R.id.ps_paypal_currency)));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog builds each dialog once and then reuses it, so the checked entry comes from
		// the selected index at the first opening.
		switch (id) {
		case 1:
			// With selectedCountryIndex -1, the list opens with no entry checked.
			return new AlertDialog.Builder(this).setTitle(R.string.paypal_country_label)
					.setSingleChoiceItems(countryNames, selectedCountryIndex, new PayPalCountryListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this).setTitle(R.string.paypal_currency_label)
					.setSingleChoiceItems(currencyCodes, selectedCurrencyIndex, new PayPalCurrencyListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	public void onCountryClick(View view) {
		showDialog(1);
	}

	public void onCurrencyClick(View view) {
		showDialog(2);
	}

	@Override
	public void onSaveClick(View view) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < FIELDS.length; i++) {
			// Each field is stored as its text, so an emptied field saves an empty value rather
			// than keeping the old one.
			values.put(COLUMNS[i], AppUtils.getText((EditText) findViewById(FIELDS[i])));
		}
		// The update result only chooses the toast; RESULT_OK is set and the screen closes even
		// when the save fails.
		boolean updated = db.updateCompany(company.getId(), values);
		AppUtils.showToast(this, updated ? "Setting was saved" : "Failed to save setting");
		setResult(Activity.RESULT_OK);
		finish();
	}
}
