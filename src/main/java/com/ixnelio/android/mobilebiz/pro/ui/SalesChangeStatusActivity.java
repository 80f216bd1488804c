/*
 * Changes the status of a transaction ("transaction" extra): lists the statuses of its type (quote
 * statuses with their probability) and sets the one tapped through the TransactionStore, which
 * also notes the change on the transaction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class SalesChangeStatusActivity extends BaseSimpleListActivity {
	private long transactionId;
	private String transactionType;
	private Cursor statuses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		transactionId = getIntent().getLongExtra("transaction", 0);
		Cursor transaction = db.getTransactionDetail(transactionId);
		transactionType = AppUtils.getCursorString(transaction, "trantype");
		getSupportActionBar().setTitle(AppUtils.getCursorString(transaction, "tranid"));
		getSupportActionBar().setSubtitle(getString(R.string.sales_status_current, AppUtils.getCursorString(transaction, "name")));
		transaction.close();

		statuses = db.getStatusesByCategory(db.getDefaultCompanyRecord(), transactionType, null);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.row_2col, statuses, new String[] { "name", "probability" },
				new int[] { R.id.text1, R.id.text2 });
		adapter.setViewBinder(new SalesChangeStatusBinder(this));
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ContentValues values = new ContentValues();
		values.put("_id", transactionId);
		values.put("transtatus", id);
		// the store notes the change on the record the notes of this type are kept under
		if (db.changeTransactionStatus(values, transactionType)) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		statuses.close();
	}
}
