/*
 * Activity that adds, edits or deletes one price level. onCreate reads an optional id extra. A
 * positive id loads the record into the name, rate and description fields, locks the rate for the
 * company's custom and base levels, and records the system flag. Otherwise the screen opens in add
 * mode. The action bar offers Save, Cancel and, for stored non-system levels, Delete. Save
 * validates name and then rate through numbered dialogs, writes through the inherited dataManager,
 * and returns the id and name to the caller before finishing.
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
import android.view.WindowManager;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PriceLevel;

public class PriceLevelEditActivity extends BaseFragmentActivity {

	/**
	 * A value of 0 or less means a new record. After an insert it holds the new row id, so the
	 * result intent can report it.
	 */
	private long priceLevelId;

	private EditText nameField;
	private EditText descriptionField;
	private EditText rateField;
	/**
	 * Comes from the record's issystem column; a true value hides the Delete menu item.
	 */
	private boolean systemFlag;

	/**
	 * Does no usage check itself; onDeleteClick checks isPriceLevelUnused before showing the
	 * confirmation. After deleting, it opens the price-level list and finishes this screen.
	 */
	public final void deleteRecord() {
		dataManager.deletePriceLevel(priceLevelId);
		AppUtils.showToast((Context) this, "Record was deleted.");
		AppUtils.openPriceLevels(this);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate and setContentView, since any theme change has to happen
		// before the views are built.
		Screens.applyTheme(this);

		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);

		this.setTitle("Price Level");

     	// Keeps the keyboard hidden when the screen opens, even though the layout starts with text
     	// fields.
     	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.activity_pricelevel_edit);

		nameField = (EditText) findViewById(R.id.pricelevel_name);
		rateField = (EditText) findViewById(R.id.pricelevel_rate);
		descriptionField = (EditText) findViewById(R.id.pricelevel_description);

		Bundle extras = this.getIntent().getExtras();
		// Without extras the field keeps its default of 0, which selects add mode.
		priceLevelId = extras != null ? extras.getLong("id") : priceLevelId;

		if (priceLevelId > 0) {
			Cursor cursor = dataManager.getPriceLevel(priceLevelId);

			// If no row matches, the fields stay empty and systemFlag stays false, but the screen
			// is still titled as an edit.
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor.getColumnIndex("pl_name"));
				String desc = cursor.getString(cursor.getColumnIndex("pl_desc"));
				String rate = cursor.getString(cursor.getColumnIndex("pl_pct"));

				nameField.setText(name);
				rateField.setText(rate);
				descriptionField.setText(desc);

				PriceLevel customPriceLevel = dataManager.getCustomPriceLevel(companySettings.getId());
				PriceLevel basePriceLevel = dataManager.getBasePriceLevel(companySettings.getId());

				// Both special levels must exist for the lock to apply. For example, if this
				// record's id equals the base level's id, the rate field is disabled while name
				// and description stay editable.
				if (customPriceLevel != null && basePriceLevel != null) {
					long customPriceLevelId = customPriceLevel.getId();
					long basePriceLevelId = basePriceLevel.getId();

					// disable editing of custom rate and base rate
					if (priceLevelId == customPriceLevelId || priceLevelId == basePriceLevelId) rateField.setEnabled(false);
				}

				systemFlag = AppUtils.getBooleanColumn(cursor, "issystem");
			}

			setScreenTitle( R.string.title_pricelevel_edit );

			// Closed only after every column read, including issystem.
			cursor.close();
		} else {
			setScreenTitle( R.string.title_pricelevel_add );
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Ids 1 and 2 are validation errors from onSaveClick, 3 blocks deleting a level that is in
		// use, and 4 asks to confirm deletion.
		switch (id) {
		case 4:
			dialog = new AlertDialog.Builder(this).setMessage("Really delete this record?")
					.setPositiveButton("Yes", new PriceLevelDeleteClickListener(this)).setNegativeButton(R.string.cancel, new PriceLevelIgnoreListener(this)).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setMessage("Cannot delete. Price level is used by other records.").setNegativeButton(R.string.ok, new PriceLevelRetainListener(this))
					.create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(this).setMessage("Name is required.").setNegativeButton(R.string.ok, new PriceLevelCancelListener(this)).create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this).setMessage("Rate is required.").setNegativeButton(R.string.ok, new PriceLevelDismissListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}


	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu pMenu) {
		// Item ids: FIRST is Save, FIRST+1 is Cancel and FIRST+2 is Delete, matching
		// onOptionsItemSelected.
		pMenu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Save")
				.setIcon(R.drawable.actbar_content_save)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The check uses the systemFlag set in onCreate, so Delete appears only for a stored
		// record that is not a system level.
		if (priceLevelId > 0 && !systemFlag)
			pMenu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "Delete")
					.setIcon(R.drawable.actbar_content_discard)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		pMenu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Cancel")
				.setIcon(R.drawable.actbar_content_remove)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public void onDeleteClick(View v) {
		// A level in use gets the cannot-delete message (3); an unused level gets the confirmation
		// (4).
		if (!dataManager.isPriceLevelUnused(priceLevelId))
			showDialog(3);
		else
			showDialog(4, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		// The home arrow acts like Cancel, and any other item is still reported as handled by
		// returning true.
		switch (pItem.getItemId()) {
		case Menu.FIRST:
			onSaveClick(null);
			return true;
		case Menu.FIRST + 1:
			onCancelClick(null);
			return true;
		case Menu.FIRST + 2:
			onDeleteClick(null);
			return true;
		case android.R.id.home:
			onCancelClick(null);
			return true;
		}
		return true;

	}

	@Override
	public void onSaveClick(View view) {
		String priceLevelName = nameField.getText().toString();
		String priceLevelDescription = descriptionField.getText().toString();
		String priceLevelRate = rateField.getText().toString();

		// Name is checked before rate, so if both are blank only the name dialog (2) shows.
		if (AppUtils.isBlank(priceLevelName))
			showDialog(2);
		else if (AppUtils.isBlank(priceLevelRate))
			showDialog(1);
		else {
			ContentValues cv = new ContentValues();
			cv.put("pl_name", priceLevelName);
			cv.put("pl_desc", priceLevelDescription);
			cv.put("pl_pct", AppUtils.isNotBlank(priceLevelRate) ? priceLevelRate : "0");

			// An update is keyed on _id. An insert returns the new id, which replaces priceLevelId
			// so the result carries it.
			if (priceLevelId > 0) {
				cv.put("_id", priceLevelId);
				dataManager.updatePriceLevel(cv);
				AppUtils.showToast((Context) this, "Record was updated.");
			} else {
				priceLevelId = dataManager.insertPriceLevel(cv, companySettings);
				AppUtils.showToast((Context) this, "Record was created.");
			}

			Intent resultIntent = new Intent();
			// The id is sent as a string, not a long, so the caller has to read it as a string
			// extra.
			resultIntent.putExtra("id", priceLevelId + "");
			resultIntent.putExtra("name", priceLevelName);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}

}
