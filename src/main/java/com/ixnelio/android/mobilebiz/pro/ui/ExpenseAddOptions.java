/*
 * Options for billing the expenses the expenses app returned (SalesViewActivity request 8): the
 * item the expense lines use (picked from the items, or a new name, which ExpensesResultTask then
 * creates), one line per category, and a markup in percent. Add returns them; "Add and mark
 * billed" also asks for the expenses to be marked billed in the expenses app. The item and the
 * grouping last used are kept per company.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

public class ExpenseAddOptions extends BaseActivity {

	/** Suffix of this company's option keys. */
	String keySuffix;
	AutoCompleteTextView itemField;

	static String prefKey(String name, String suffix) {
		return name + "_" + suffix;
	}

	/** Keeps the item and the grouping last used for the company. */
	static void saveOptions(Company company, SharedPreferences preferences, Long itemId, Boolean group) {
		String suffix = String.valueOf(company.getId());
		preferences.edit().putLong(prefKey("exitem", suffix), itemId.longValue())
				.putBoolean(prefKey("exgrp", suffix), group.booleanValue()).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_options);
		String tranId = getIntent().getStringExtra("tranid");
		setTitle(AppUtils.isBlank(tranId) ? getString(R.string.title_expense_options)
				: getString(R.string.title_expense_options) + " - " + tranId);
		keySuffix = String.valueOf(company.getId());

		itemField = (AutoCompleteTextView) findViewById(R.id.ex_item);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, null,
				new String[] { "itemid" }, new int[] { android.R.id.text1 });
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			public CharSequence convertToString(Cursor cursor) {
				return AppUtils.getCursorString(cursor, "itemid");
			}
		});
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				return db.searchItemsByName(company.getId(), constraint == null ? null : constraint.toString(), true);
			}
		});
		itemField.setAdapter(adapter);

		long itemId = preferences.getLong(prefKey("exitem", keySuffix), 0);
		if (itemId > 0) {
			Cursor item = db.getItemById(itemId);
			if (item.moveToFirst()) {
				String name = AppUtils.getCursorString(item, "itemid");
				itemField.setText(name);
				itemField.setTag(R.id.tag_id, Long.valueOf(itemId));
				itemField.setTag(R.id.tag_name, name);
			}
			item.close();
		}
		itemField.setOnItemClickListener(new ExpenseItemClickListener(this));
		itemField.addTextChangedListener(new ExpenseTextWatcher(this));

		CheckBox group = (CheckBox) findViewById(R.id.ex_group);
		group.setChecked(preferences.getBoolean(prefKey("exgrp", keySuffix), false));
		group.setOnClickListener(new ExpenseCheckBoxListener(this));

		findViewById(R.id.ex_save).setOnClickListener(new ExpenseSaveClickListener(this));
		findViewById(R.id.ex_add).setOnClickListener(new ExpenseAddClickListener(this));
		findViewById(R.id.ex_close).setOnClickListener(new ExpenseCloseClickListener(this));
		refresh();
	}

	/** A typed name other than the picked item's is a new item; the buttons need a name. */
	final void refresh() {
		String text = itemField.getText().toString().trim();
		if (!text.equals(itemField.getTag(R.id.tag_name))) {
			itemField.setTag(R.id.tag_id, null);
		}
		boolean named = AppUtils.isNotBlank(text);
		findViewById(R.id.ex_save).setEnabled(named);
		findViewById(R.id.ex_add).setEnabled(named);
	}

	final void save() {
		returnOptions(false);
	}

	final void add() {
		returnOptions(true);
	}

	private void returnOptions(boolean submitted) {
		Long itemId = (Long) itemField.getTag(R.id.tag_id);
		Intent data = new Intent();
		data.putExtra("itemid", itemId == null ? 0L : itemId.longValue());
		data.putExtra("itemname", itemField.getText().toString().trim());
		data.putExtra("group", ((CheckBox) findViewById(R.id.ex_group)).isChecked());
		data.putExtra("cost", AppUtils.getEditTextValue((android.widget.EditText) findViewById(R.id.ex_cost)));
		data.putExtra("submitted", submitted);
		setResult(RESULT_OK, data);
		finish();
	}
}
