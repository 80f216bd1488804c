/*
 * Adds or edits one payment term (name, days net, description) for the current company. onCreate
 * reads the term id from the intent and, if it is positive, fills the fields from dao. Save and
 * cancel come from two action-bar items. onSaveClick writes the fields through dao as an update or
 * insert and finishes. If onDeleteClick's delete throws, a yes/no dialog hands the term id to
 * PaymentTermDeleteListener.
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

public class PaymentTermEditActivity extends BaseFragmentActivity {
	private static final int DLG_CANNOT_DELETE_PAYTERM = 1;

	private long termId;
	private EditText nameEdit, daysEdit, descriptionEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		setTitle("Payment Term");
		setContentView(R.layout.activity_payterm_edit);

		nameEdit = (EditText) findViewById(R.id.payterm_name);
		daysEdit = (EditText) findViewById(R.id.payterm_daysnet);
		descriptionEdit = (EditText) findViewById(R.id.payterm_description);

		EditText daysNet = (EditText) findViewById(R.id.payterm_daysnet);
		daysNet.setEnabled(true);

		Bundle extras = getIntent().getExtras();
		// A missing extra or an id of 0 means a new term.
		termId = extras != null ? extras.getLong("id") : termId;
		if (termId > 0) {
			Cursor cTerm = dao.getTerm(termId);
			String termName = AppUtils.getCursorString(cTerm, "t_name");
			String termDescription = AppUtils.getCursorString(cTerm, "t_desc");
			int termDaysNet = AppUtils.getIntColumn(cTerm, "t_days");
			cTerm.close();
			nameEdit.setText(termName);
			// The integer day count is shown as text; the same field is saved back as a string.
			daysEdit.setText(termDaysNet + "");
			descriptionEdit.setText(termDescription);

			setScreenSubtitle(R.string.title_payterms_edit);
		} else {
			setScreenSubtitle(R.string.title_payterms_add);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_CANNOT_DELETE_PAYTERM:
			// Built when deletePaymentTerm throws AppContextHolder; "yes" gives
			// PaymentTermDeleteListener the current termId.
			return new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.dialog_cannot_delete_payterm)
					.setPositiveButton(R.string.yes, new PaymentTermDeleteListener(this, termId))
					.setNegativeButton(R.string.no, new PaymentTermCancelListener(this))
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

	@Override
	public void onDeleteClick(View v) {
		try {
			// The false flag goes to deletePaymentTerm; the dialog appears only if this call
			// throws AppContextHolder.
			dao.deletePaymentTerm(termId, false);
			AppUtils.showToast(this, "Record was deleted.");
			finish();
		} catch (AppContextHolder e) {
			showDialog(DLG_CANNOT_DELETE_PAYTERM);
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

	@Override
	public void onSaveClick(View v) {
		// The text is taken as typed, so an empty or non-numeric days value is passed to dao
		// unchanged.
		String name = nameEdit.getText().toString();
		String description = descriptionEdit.getText().toString();
		String days = daysEdit.getText().toString();

		ContentValues values = new ContentValues();
		values.put("t_name", name);
		values.put("t_desc", description);
		values.put("t_days", days);
		// t_co links the term to the current company.
		values.put("t_co", company.getId());

		// A positive termId updates the row by _id, otherwise a new row is inserted; the screen
		// finishes either way.
		if (termId > 0) {
			values.put("_id", termId);
			dao.updateTerms(values);
			AppUtils.showToast(this, "Record was updated.");
		} else {
			dao.insertTerms(values);
			AppUtils.showToast(this, "Record was created.");
		}
		finish();
	}

}
