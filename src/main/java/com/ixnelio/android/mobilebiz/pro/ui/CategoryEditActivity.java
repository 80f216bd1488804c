/*
 * Adds an item category of the current company. Save refuses an empty name; a name the company
 * already has is not added twice: dialog 1 offers to take the existing category instead
 * (CategoryEditConfirmListener runs performConfirmedAction). The category goes back to the caller
 * as the "category" id and "categoryname" extras.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class CategoryEditActivity extends BaseFragmentActivity {

	private static final int DLG_EXISTS = 1;

	private EditText nameField;

	/** The stored category of the same name, found by onSaveClick. */
	private long existingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_edit);
		setScreenTitle(R.string.title_category_add);
		nameField = (EditText) findViewById(R.id.category_name);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_EXISTS) {
			return new AlertDialog.Builder(this).setMessage(R.string.category_exists)
					.setPositiveButton(R.string.yes, new CategoryEditConfirmListener(this))
					.setNegativeButton(R.string.no, new CategoryEditDismissListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSaveClick(View view) {
		String name = AppUtils.getText(nameField);
		if (AppUtils.isBlank(name)) {
			AppUtils.showToast((Context) this, getString(R.string.category_name_required));
			return;
		}
		existingId = db.findCategoryId(company, name);
		if (existingId > 0) {
			showDialog(DLG_EXISTS);
		} else {
			returnCategory(db.insertCategory(company, 1, name), name);
		}
	}

	/** Takes the category of the same name that is already stored. */
	final void performConfirmedAction() {
		returnCategory(existingId, AppUtils.getText(nameField));
	}

	private void returnCategory(long id, String name) {
		setResult(Activity.RESULT_OK, new Intent().putExtra("category", id).putExtra("categoryname", name));
		finish();
	}
}
