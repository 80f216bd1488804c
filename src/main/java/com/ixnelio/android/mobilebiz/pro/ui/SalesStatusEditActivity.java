/*
 * Form for creating a new sales status or editing an existing one for a given transaction type.
 * The launching intent passes "mode", "transactiontype" and "status"; mode 2 means edit, so the
 * stored name and probability are loaded into the fields, and any other mode creates a new row.
 * Estimates use their own layout. onSaveClick either updates the row with the loaded id or inserts
 * a new one with type 0, shows the outcome in a toast and closes the screen in both cases.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.ContentValues;
import android.content.Context;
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

public class SalesStatusEditActivity extends BaseFragmentActivity {

	private EditText nameField;
	private EditText probabilityField;
	/**
	 * Id of the status being edited; Bundle.getLong gives 0 when the extra is missing, and after
	 * an insert it holds the returned id.
	 */
	private Long statusId;
	private int typeValue;
	private String transactionType;
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		final ActionBar actbar = getSupportActionBar();
		actbar.setDisplayHomeAsUpEnabled(true);
		actbar.setDisplayShowHomeEnabled(false);
		Bundle params = getIntent().getExtras();
		if (params != null) {
			mode = params.getInt("mode");
			transactionType = params.getString("transactiontype");
			statusId = params.getLong("status");
		}
		if (AppUtils.isEstimate(transactionType)) {
			setTitle(R.string.title_status_quote);
		}
		if(AppUtils.isSalesOrder(transactionType))
		{
			setTitle(R.string.title_status_salesorder);
		}
		if(AppUtils.isInvoice(transactionType))
		{
			setTitle(R.string.title_status_invoice);
		}
		if(AppUtils.isCashSale(transactionType))
		{
			setTitle(R.string.title_status_cashsale);
		}
		if(AppUtils.isCustomerPayment(transactionType))
		{
			setTitle(R.string.title_status_customerpayment);
		}
		// The quote layout is chosen by an exact match on "estimate", unlike the titles above,
		// which use AppUtils checks.
		final int contentViewId;
		if ("estimate".equals(this.transactionType)) {
			contentViewId = R.layout.activity_status_quote_edit;
		} else {
			contentViewId = R.layout.activity_status_edit;
		}
		setContentView(contentViewId);

		nameField = (EditText) findViewById(R.id.status_name);
		// Null when the chosen layout has no probability field, which is why every use of it is
		// null-checked.
		probabilityField = (EditText) findViewById(R.id.status_probability);

		// mode 2 edits an existing status
		if (mode == 2) {
			final Cursor status = db.findStatus(statusId);
			final String name = AppUtils.getCursorString(status, "name");
			typeValue = AppUtils.getIntColumn(status, "type");
			final String probability = AppUtils.getCursorString(status,
					"probability");
			status.close();

			AppUtils.getStatusLabel((Context) this,
					typeValue);

			nameField.setText(name);
			nameField.setHint(name);
			if (probabilityField != null) {
				probabilityField.setText(probability);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 is Save and item 2 is Cancel; the Up button also cancels.
		menu.add(0, 1, 0, "Save").setIcon(
				R.drawable.actbar_content_save).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(0, 2, 0, "Cancel").setIcon(
				R.drawable.actbar_content_remove).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			onCancelClick(null);
			break;

		case 1:
			onSaveClick(null);
			break;

		case android.R.id.home:
			onCancelClick(null);

		}
		return true;
	}

	/**
	 * Probability is only written when it is not blank, so an empty field never stores an empty
	 * string.
	 */
	@Override
	public void onSaveClick(View v) {
		final String name = nameField.getText().toString();
		String probability = null;
		if (probabilityField != null) {
			probability = probabilityField.getText().toString();
		}

		final ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("category", transactionType);
		if (AppUtils.isNotBlank(probability)) {
			values.put("probability", probability);
		}
		// For an update, success is judged by the boolean that updateStatus returns.
		if (mode == 2) {
			values.put("_id", statusId);
			boolean result = db.updateStatus(statusId.longValue(),
					values);
			final String msg;
			if (result) {
				msg = "Status was updated.";
			} else {
				msg = "Failed to update status.";
			}
			AppUtils.showToast((Context) this, msg);
		} else {
			// New statuses always get type 0, and an id above 0 from insertStatus is treated as
			// success.
			values.put("type", 0);
			statusId = db.insertStatus(values, accountId);

			final String msg;
			if (statusId > 0) {
				msg = "Status was added.";
			} else {
				msg = "Failed to add status. " + this.transactionType;
			}
			AppUtils.showToast((Context) this, msg);
		}
		// The screen closes even when saving failed, so the user only sees the toast.
		finish();
	}
}
