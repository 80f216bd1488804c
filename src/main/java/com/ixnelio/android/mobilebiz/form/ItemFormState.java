/*
 * Quick entry of several lines at once ("form" extra, a TransactionType naming the transaction):
 * one row per line with the item number, its description, price and quantity. An item number is
 * looked up when its field is left; saving refuses numbers that name no item, skips empty rows,
 * and hands the lines to the TransactionStore, which taxes them and totals the transaction.
 */
package com.ixnelio.android.mobilebiz.form;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;

public final class ItemFormState extends BaseActivity {
	ItemRowAdapter items;
	TransactionType form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		form = (TransactionType) getIntent().getSerializableExtra("form");
		setContentView(R.layout.activity_item_form);
		getSupportActionBar().setTitle(R.string.item_form_title);
		items = new ItemRowAdapter(this, new ArrayList<ItemRecord>());
		items.records.add(new ItemRecord(""));
		((ListView) findViewById(R.id.item_form_list)).setAdapter(items);
	}

	public void onAddRowClick(View view) {
		items.records.add(new ItemRecord(""));
		items.notifyDataSetChanged();
	}

	@Override
	public void onSaveClick(View view) {
		View focused = getCurrentFocus();
		if (focused != null) {
			// the row fields write their text into the records when they lose the focus
			focused.clearFocus();
		}
		ArrayList<ItemRecord> lines = new ArrayList<ItemRecord>();
		for (ItemRecord record : items.records) {
			if (AppUtils.isBlank(record.itemNumber)) {
				continue;
			}
			if (!record.hasDetails) {
				Toast.makeText(this, getString(R.string.item_form_not_found, record.itemNumber), Toast.LENGTH_SHORT).show();
				return;
			}
			lines.add(record);
		}
		if (lines.isEmpty()) {
			Toast.makeText(this, R.string.item_form_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		for (ItemRecord record : lines) {
			ContentValues line = TransactionStore.lineItemValues(company, record.itemId, record.itemDesc, record.itemPrice, record.quantity, 0);
			line.put("parent", form.getTransactionId());
			db.insertTransactionLine(company, line);
		}
		ContentValues transaction = new ContentValues();
		transaction.put("_id", form.getTransactionId());
		db.updateCompany(company, transaction);
		setResult(RESULT_OK);
		finish();
	}
}
