/*
 * Transaction number prefixes and next numbers of the current company, one row per type that
 * updateTranNumbers saves: quotes, sales orders, cash sales, invoices and payments. The rows are
 * filled from getNumbering. The check box is the company's co_tranno_enabled setting: only with it
 * on do new transactions take the next numbers entered here instead of the highest number plus one.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.ItemLookup;

import java.util.HashMap;

public class TransactionNumbersActivity extends BaseActivity {

	static final String[] TYPES = { "estimate", "salesorder", "cashsale", "invoice", "customerpayment" };
	private static final String[] LABELS = { "Quotes", "Sales orders", "Cash sales", "Invoices", "Payments" };

	private final View[] rows = new View[TYPES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_numbers);
		setTitle(R.string.title_transaction_numbers);

		ViewGroup list = (ViewGroup) findViewById(R.id.tranno_rows);
		for (int i = 0; i < TYPES.length; i++) {
			rows[i] = getLayoutInflater().inflate(R.layout.row_tranno, list, false);
			list.addView(rows[i]);
			((TextView) rows[i].findViewById(R.id.tranno_type)).setText(LABELS[i]);
			ItemLookup numbering = db.getNumbering(TYPES[i], company.getId());
			if (numbering != null) {
				((EditText) rows[i].findViewById(R.id.tranno_prefix)).setText(numbering.getPrefix());
				((EditText) rows[i].findViewById(R.id.tranno_next)).setText(String.valueOf(numbering.getDefaultValue()));
			}
		}
		((CheckBox) findViewById(R.id.tranno_enabled)).setChecked(AppUtils.isTranNumberEnabled(company));
	}

	@Override
	public void onSaveClick(View view) {
		HashMap<String, ContentValues> values = new HashMap<String, ContentValues>();
		for (int i = 0; i < TYPES.length; i++) {
			ContentValues row = new ContentValues();
			row.put("prefix", AppUtils.getText((EditText) rows[i].findViewById(R.id.tranno_prefix)));
			row.put("nextno", (long) AppUtils.parseDoubleOrZero(AppUtils.getText((EditText) rows[i].findViewById(R.id.tranno_next))));
			values.put(TYPES[i], row);
		}
		db.updateTranNumbers(values);
		db.savePreference(company.getId(), "co_tranno_enabled",
				String.valueOf(AppUtils.booleanToInt(((CheckBox) findViewById(R.id.tranno_enabled)).isChecked())));
		AppUtils.showToast(this, "Setting was saved");
		setResult(Activity.RESULT_OK);
		finish();
	}
}
