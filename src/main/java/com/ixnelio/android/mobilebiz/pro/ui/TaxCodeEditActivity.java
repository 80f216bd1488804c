/*
 * Adds or edits one tax code (name, description, rate) of the current company. onCreate reads an
 * optional "id" extra; a positive id loads the code into the fields, otherwise the screen adds a
 * new one. Save refuses an empty name with a toast. Saving a stored code first asks through
 * dialog 1, whose Save button (TaxCodeSaveListener) runs saveTaxCode and whose Cancel button
 * (TaxCodeCancelListener) keeps the user on the form; a new code is saved at once. saveTaxCode
 * writes through the inherited store and returns the id, name and rate to the caller.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class TaxCodeEditActivity extends BaseFragmentActivity {

	private static final int DLG_CONFIRM_SAVE = 1;

	/** 0 or less means a new code; after an insert it holds the new row id. */
	private long taxCodeId;

	private EditText nameField;
	private EditText descriptionField;
	private EditText rateField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		setContentView(R.layout.activity_taxcode_edit);

		nameField = (EditText) findViewById(R.id.taxcode_name);
		descriptionField = (EditText) findViewById(R.id.taxcode_description);
		rateField = (EditText) findViewById(R.id.taxcode_rate);

		Bundle extras = getIntent().getExtras();
		taxCodeId = extras != null ? extras.getLong("id") : taxCodeId;

		if (taxCodeId > 0) {
			Cursor cursor = store.getTaxCode(taxCodeId);
			if (cursor.moveToFirst()) {
				nameField.setText(AppUtils.getCursorString(cursor, "name"));
				descriptionField.setText(AppUtils.getCursorString(cursor, "displayname"));
				rateField.setText(AppUtils.getCursorString(cursor, "rate"));
			}
			cursor.close();
			setScreenTitle(R.string.title_taxcode_edit);
		} else {
			setScreenTitle(R.string.title_taxcode_add);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_CONFIRM_SAVE:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.title_taxcode_edit)
					.setMessage(R.string.dialog_taxcode_confirm_save)
					.setPositiveButton(R.string.taxcode_save, new TaxCodeSaveListener(this))
					.setNegativeButton(R.string.cancel, new TaxCodeCancelListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// FIRST is Save and FIRST+1 is Cancel; the Up button also cancels.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Save").setIcon(R.drawable.actbar_content_save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Cancel").setIcon(R.drawable.actbar_content_remove)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			onSaveClick(null);
			break;
		case Menu.FIRST + 1:
		case android.R.id.home:
			onCancelClick(null);
			break;
		}
		return true;
	}

	@Override
	public void onSaveClick(View view) {
		if (AppUtils.isBlank(nameField.getText().toString())) {
			AppUtils.showToast((Context) this, getString(R.string.taxcode_name_required));
		} else if (taxCodeId > 0) {
			showDialog(DLG_CONFIRM_SAVE);
		} else {
			saveTaxCode();
		}
	}

	/**
	 * Writes the fields as an update of the loaded code or as a new code of the current company;
	 * a blank rate is stored as 0.
	 */
	public final void saveTaxCode() {
		String name = nameField.getText().toString();
		String rate = rateField.getText().toString();

		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("displayname", descriptionField.getText().toString());
		cv.put("rate", AppUtils.isNotBlank(rate) ? rate : "0");

		if (taxCodeId > 0) {
			cv.put("_id", taxCodeId);
			store.updateTaxCode(cv);
			AppUtils.showToast((Context) this, "Record was updated.");
		} else {
			taxCodeId = store.insertTaxCode(cv, company);
			AppUtils.showToast((Context) this, "Record was created.");
		}

		Intent resultIntent = new Intent();
		resultIntent.putExtra("id", taxCodeId);
		resultIntent.putExtra("name", name);
		resultIntent.putExtra("rate", cv.getAsString("rate"));
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
}
