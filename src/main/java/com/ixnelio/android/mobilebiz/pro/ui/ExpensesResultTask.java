/*
 * Turns the activity's pending expense entries into line records on the current transaction, in
 * the background behind a modal progress dialog. doInBackground reads the chosen item, grouping
 * flag and markup rate from the intent. It creates the item when its id is 0, saves those options,
 * then inserts one line per expense, or one per category when grouping. Each processed expense id
 * is appended to the caller's expenseIds list. onPostExecute either sends that list through an
 * EXPENSES_DONE intent with request code 9 or calls AppUtils.openSalesView with the transaction id.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class ExpensesResultTask extends AsyncTask {

	final SalesViewActivity activity;
	private final Intent intent;
	private final ArrayList expenseIds;
	private final boolean returnResult;

	private ProgressDialog progressDialog;

	ExpensesResultTask(SalesViewActivity activity, Intent intent, ArrayList expenseIds, boolean returnResult) {
		this.activity = activity;
		this.intent = intent;
		this.expenseIds = expenseIds;
		this.returnResult = returnResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		long itemId = this.intent.getLongExtra("itemid", 0);
		String itemName = this.intent.getStringExtra("itemname");
		boolean group = this.intent.getBooleanExtra("group", false);
		// The cost extra acts as a percentage markup; 0.0 leaves amounts unchanged.
		double customRate = this.intent.getDoubleExtra("cost", 0.0);
		ContentValues lineValues = null;

		// An id of 0 means no existing item was picked, so a new item named itemname is inserted
		// for the company and its new id is used for every line.
		if (itemId == 0) {
			ContentValues itemValues = new ContentValues();
			itemValues.put("itemcompany", this.activity.company.getCompanyId());
			itemValues.put("itemid", itemName);
			itemId = this.activity.transactionStore.insertItem(itemValues);
		}

		ExpenseAddOptions.saveOptions(this.activity.company, this.activity.preferences, Long.valueOf(itemId),
		        Boolean.valueOf(group));

		Double thisAmount;
		String thisCategory;
		String thisCostId;
		Double lineAmount;
		ContentValues lineItem;
		HashMap<String, ContentValues> grouped = new HashMap<String, ContentValues>();

		for (int index = 0; index < this.activity.expenses.size(); index++) {
			lineItem = (ContentValues) this.activity.expenses.get(index);
			thisCostId = lineItem.getAsString("id");
			thisCategory = lineItem.getAsString("category");
			thisAmount = lineItem.getAsDouble("amount");
			// Ids are collected even when amounts are merged, so the list always has one entry per
			// expense.
			this.expenseIds.add(thisCostId);

			if (customRate != 0.0) {
				// Worked example: amount 200 with cost 10 gives 200 * 110 / 100 = 220.
				thisAmount = Double.valueOf(thisAmount.doubleValue() * ((100.0 + customRate) / 100.0));
			}

			lineValues = new ContentValues();

			if (group) {
				// Lines are keyed by category; HashMap also accepts a null key, so expenses with
				// no category merge into one line.
				lineValues = grouped.get(thisCategory);
				if (lineValues == null) {
					lineValues = new ContentValues();
				}

				lineAmount = lineValues.getAsDouble("rate");
				if (lineAmount != null) {
					// Running total: expenses of 220 and 80 in one category produce a single line
					// with rate, amount and grossamt 300 and quantity 1.
					lineAmount = Double.valueOf(thisAmount.doubleValue() + lineAmount.doubleValue());
				} else {
					lineAmount = thisAmount;
				}

				lineValues.put("quantity", Integer.valueOf(1));
				lineValues.put("rate", lineAmount);
				lineValues.put("amount", lineAmount);
				lineValues.put("grossamt", lineAmount);
				lineValues.put("item", Long.valueOf(itemId));
				lineValues.put("parent", Long.valueOf(this.activity.transactionId));
				lineValues.put("memo", thisCategory);

				grouped.put(thisCategory, lineValues);
			} else {
				lineValues.put("quantity", Integer.valueOf(1));
				lineValues.put("rate", thisAmount);
				lineValues.put("amount", thisAmount);
				lineValues.put("grossamt", thisAmount);
				lineValues.put("item", Long.valueOf(itemId));
				lineValues.put("parent", Long.valueOf(this.activity.transactionId));
				lineValues.put("memo", thisCategory);

				// Ungrouped lines are inserted at once, one per expense.
				this.activity.transactionStore.insertTransactionLine(this.activity.company, lineValues);
			}

		}

		// Grouped lines are inserted only after every expense is summed, so each category is
		// written once; HashMap iteration leaves their insert order unspecified.
		if (group && !grouped.isEmpty()) {
			for (ContentValues expense : grouped.values()) {
				this.activity.transactionStore.insertTransactionLine(this.activity.company, expense);
			}
		}

		grouped.clear();

		return Boolean.valueOf(true);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Intent resultIntent;
		Boolean dbUpdated = (Boolean) result;

		try {
			// Any exception from dismiss is swallowed so the navigation that follows still runs.
			this.progressDialog.dismiss();
		} catch (Exception e1) {
		}

		if (dbUpdated.booleanValue()) {
			if (this.returnResult) {
				resultIntent = new Intent("com.mobilebizco.atworkseries.EXPENSES_DONE");
				resultIntent.putStringArrayListExtra("expenses", this.expenseIds);
				resultIntent.putExtra("tranid", this.activity.transactionNumber);
				this.activity.startActivityForResult(resultIntent, 9);
			} else {
				AppUtils.openSalesView(this.activity, this.activity.transactionId, null, false);
			}
		}

	}

	@Override
	protected final void onPreExecute() {
		// Shown as non-cancelable so it stays until onPostExecute dismisses it.
		this.progressDialog = ProgressDialog.show(this.activity, null, "Please wait ..", false, false);
	}

}
