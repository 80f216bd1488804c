/*
 * Lists the transactions that match a filter passed in the extras and lets the user choose one.
 * With action 10 the chosen id goes back to the caller in the "transaction" result extra. With
 * action 11 on purchase orders, a confirmation dialog leads to receivePurchaseOrder. selectedId
 * records the tapped row and is kept in the saved instance state, so it survives recreation while
 * the dialog is open.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class SalesPickActivity extends BaseSimpleListActivity {

	private FilterCriteria criteria;
	private String transactionType;
	
	/** Id of selected "pick". Used for receive dialog. */
	long selectedId;

	/** Sales action. */
	private int action;

	/**
	 * Receives the given purchase order in full and reports the outcome.
	 */
	static void receivePurchaseOrder(SalesPickActivity activity, long id) {
		// A positive id is treated as success and is passed to openReceiveItems; zero or a
		// negative value is reported as a failure.
		long receivedId = activity.dao.receivePurchaseOrder(id, activity.session);
		if (receivedId > 0L) {
			AppUtils.showToast(activity, "PO was received in full");
			AppUtils.openReceiveItems(activity, receivedId);
		} else {
			AppUtils.showToast(activity, "Failed to receive PO");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_pick);
		if (savedInstanceState != null) {
			selectedId = savedInstanceState.getLong("selectedId");
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			transactionType = extras.getString("transactiontype");
			action = extras.getInt("action");
			// Without extras, criteria stays null and is passed as null to findTransactions.
			criteria = new SalesFilter(extras.getString("criteria"));
		}

		String typeStr = AppUtils.getTransactionTypeLabel(this, transactionType);
		TextView header = (TextView) findViewById(R.id.header_text);
		header.setText("Select a " + typeStr);
		Cursor cursor = dao.findTransactions(criteria, null, session.getId());
		startManagingCursor(cursor);

		String[] from = new String[] { "tranid", "entityid", "trandate" };
		int[] to = new int[] { R.id.text1, R.id.text2, R.id.text3 };

		SimpleCursorAdapter sales = new SimpleCursorAdapter(this, R.layout.list_sales_pick, cursor, from, to);
		sales.setViewBinder(new PickViewBinder(this));
		setListAdapter(sales);

		TextView counteBox = (TextView) findViewById(R.id.countbox);
		if(counteBox != null) {
			// The count is taken once, when the adapter is set. The null check lets layouts
			// without a countbox view work.
			counteBox.setText(getListAdapter().getCount()+"");
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The user clicked an item.
		selectedId = id;
		// When picking, return the selected transaction to the caller.
		if (action == 10) {
			Intent output = new Intent();
			output.putExtra("transaction", id);
			setResult(RESULT_OK, output);
			finish();
		} else if (action == 11 && transactionType.equals("purchaseorder")) {
			// The dialog for id 1 is created once by onCreateDialog and reused on later taps; its
			// yes and no listeners both receive this activity.
			showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this)//
			.setTitle("Confirm")//
			.setMessage("This will receive this PO. Continue?")//
			.setPositiveButton(R.string.yes, new ReceiveConfirmListener(this))//
			.setNegativeButton(R.string.no, new ReceiveCancelListener(this))//
			.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		// The value is restored at the top of onCreate, because otherwise only a tap would set
		// selectedId again.
		bundle.putLong("selectedId", selectedId);
		super.onSaveInstanceState(bundle);
	}

	
}
