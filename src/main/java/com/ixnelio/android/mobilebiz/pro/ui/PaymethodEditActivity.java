/*
 * Adds or edits one payment method (name, description) for the current company. onCreate reads the
 * method id from the intent and, if it is positive, fills the fields from dao; the Delete button
 * shows only for stored methods that are not system ones (cash, check), as in the list. Save and
 * cancel come from two action-bar items. onSaveClick writes the fields through dao as an update or
 * insert and finishes. If onDeleteClick's delete throws AppContextHolder, a yes/no dialog hands the
 * method id to PaymethodDeleteListener.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class PaymethodEditActivity extends BaseFragmentActivity {
	private static final int DLG_CANNOT_DELETE_PAYMETHOD = 1;

	private long methodId;
	private boolean systemFlag;
	private EditText nameEdit, descriptionEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		setTitle("Payment Method");
		setContentView(R.layout.activity_paymethod_edit);

		nameEdit = (EditText) findViewById(R.id.paymethod_name);
		descriptionEdit = (EditText) findViewById(R.id.paymethod_description);

		Bundle extras = getIntent().getExtras();
		// A missing extra or an id of 0 means a new method.
		methodId = extras != null ? extras.getLong("id") : methodId;
		if (methodId > 0) {
			Cursor cMethod = dao.getPaymentMethod(methodId);
			nameEdit.setText(AppUtils.getCursorString(cMethod, "name"));
			descriptionEdit.setText(AppUtils.getCursorString(cMethod, "description"));
			systemFlag = AppUtils.getBooleanColumn(cMethod, "issystem");
			cMethod.close();

			setScreenSubtitle(R.string.title_paymethods_edit);
		} else {
			setScreenSubtitle(R.string.title_paymethods_add);
		}

		// system payment methods cannot be deleted
		findViewById(R.id.paymethod_delete).setVisibility(methodId > 0 && !systemFlag ? View.VISIBLE : View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_CANNOT_DELETE_PAYMETHOD:
			// Built when deletePaymethod throws AppContextHolder; "yes" gives
			// PaymethodDeleteListener the current methodId.
			return new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.dialog_cannot_delete_paymethod)
					.setPositiveButton(R.string.yes, new PaymethodDeleteListener(this, methodId))
					.setNegativeButton(R.string.no, new PaymethodEditCancelListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;
		// Item ids 1 (Save) and 0 (Cancel) are what onOptionsItemSelected switches on; the home
		// button also cancels.
		item = menu.add(0, 1, 0, "Save");
		item.setIcon(R.drawable.actbar_content_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item = menu.add(0, 0, 0, "Cancel");
		item.setIcon(R.drawable.actbar_content_remove);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public void onDeleteClick(View v) {
		try {
			// A method used by transactions throws AppContextHolder; the dialog then offers to
			// delete it anyway.
			dao.deletePaymethod(methodId, false);
			AppUtils.showToast(this, "Record was deleted.");
			AppUtils.openPaymethods(this);
			finish();
		} catch (AppContextHolder e) {
			showDialog(DLG_CANNOT_DELETE_PAYMETHOD);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			onCancelClick(null);
			break;
		case 1:
			onSaveClick(null);
			break;
		case android.R.id.home:
			onCancelClick(null);
			break;
		}
		return true;
	}

	public void onSaveClick(View v) {
		String name = nameEdit.getText().toString();
		String description = descriptionEdit.getText().toString();

		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("description", description);

		// A positive methodId updates the row by _id, otherwise a new row is inserted for the
		// current company; the screen finishes either way.
		if (methodId > 0) {
			values.put("_id", methodId);
			dao.updatePayMethod(values);
			AppUtils.showToast(this, "Record was updated.");
		} else {
			dao.insertPaymentMethod(values, company);
			AppUtils.showToast(this, "Record was created.");
		}
		finish();
	}

}
