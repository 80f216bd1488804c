/*
 * Lists one customer's payments from a database cursor under a three-column header. It also shows
 * total due, total paid and their difference as the balance. The customer id comes from the
 * "entity" intent extra read in onCreate, and every handler passes it on to the screens it opens.
 * Tapping a row, or choosing edit from the long-press menu, opens the payment editor with the
 * row's TNX_ID value and row id. Delete removes the payment by row id, then reopens the contact
 * view with the "payments" argument so the change is shown.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class CustomerPaymentsActivity extends BaseSimpleListActivity {

	private int		action;
	/**
	 * Set only from the launching intent's extras; when the intent carries none it stays zero, and
	 * zero is then passed to every query and screen opened from here.
	 */
	private long	customerId;

	// --------------------------------------- Public Api --------------------------------------- //

	public void onAddPaymentClick(View v) {
		AppUtils.openPaymentAddForCustomer(this, customerId);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// The header row added in onCreate shifts list positions by one, so the adapter index is
		// the menu position minus one.
		Cursor cursor = (Cursor) this.getListAdapter().getItem(mi.position - 1);

		long transactionId = AppUtils.getLongColumn(cursor, "TNX_ID");

		int itemId = item.getItemId();

		switch (itemId) {
		// This screen's cursor is not requeried after the delete, so the contact view is reopened
		// for the same customer to show the updated list.
		case R.id.menu_delete:

			// delete payment
			db.deleteTransaction(mi.id);

			// refresh
			AppUtils.openContactView(this, customerId, 2, "payments");

			return true;

		// The editor receives the TNX_ID column value, the adapter row id and the customer id
		// together.
		case R.id.menu_edit:

			// edit payment
			AppUtils.openPaymentEdit(CustomerPaymentsActivity.this, transactionId, mi.id, customerId);

			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customerpayments);

		// get parameters
		Bundle params = getIntent().getExtras();
		if (params != null) {
			this.action = params.getInt("action");
			this.customerId = params.getLong("entity");
		}

		// show header
		View hdr = this.addListHeader(R.layout.row_header_simple);
		((TextView) hdr.findViewById(R.id.text1)).setText("Payment");
		((TextView) hdr.findViewById(R.id.text2)).setText("Amount");
		((TextView) hdr.findViewById(R.id.text3)).setText("Date");

		// register for context menu
		registerForContextMenu(this.getListView());

		// get cursor
		final Cursor cursor = db.getCustomerPayments(session.getCompanyId(), customerId);
		// The activity takes over the cursor's lifecycle and deactivates and requeries it with the
		// activity, which is why it is never closed here.
		startManagingCursor(cursor);

		double totalPaid =
				db
						.sumCustomerPayments(session.getCompanyId(), customerId);
		double totalDue = db.sumInvoiceTotals(session.getCompanyId(), customerId);

		// update labels
		TextView td = (TextView) this.findViewById(R.id.customerview_totaldue);
		TextView tp = (TextView) this.findViewById(R.id.customerview_totalpaid);
		TextView tb = (TextView) this.findViewById(R.id.customerview_balance);
		td.setText(numberFormat.format(totalDue));
		tp.setText(numberFormat.format(totalPaid));
		// Balance is due minus paid; for example, due 500 and paid 320 shows 180, and overpayment
		// shows a negative value.
		tb.setText(numberFormat.format(totalDue - totalPaid));

		// create adapter
		String columns[] = { "name", "tranamount", "trandate", "TNX_TRANID" };
		// Pairs by index with the columns array: name to text1, tranamount to text2, trandate to
		// text3 and TNX_TRANID to text4, with the view binder formatting each value.
		int viewIds[] = { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };

		SimpleCursorAdapter adapter =
				new SimpleCursorAdapter(this, R.layout.list_item_simple, cursor, columns, viewIds);
		adapter.setViewBinder(new CustomerPaymentsViewBinder(this));
		this.setListAdapter(adapter);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.ctx_list_customerpayments, menu);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// get data
		Cursor cursor = (Cursor) this.getListAdapter().getItem(position - 1);

		// Uses the same minus-one index as the context menu, because the header row takes list
		// position zero.
		long transactionId = AppUtils.getLongColumn(cursor, "TNX_ID");

		if (cursor.moveToFirst()) {
			AppUtils.openPaymentEdit(CustomerPaymentsActivity.this, transactionId, id, customerId);
		}

	}

	/**
	 * Passes only the customer id, not a payment row, so the same editor opens whichever row is
	 * selected.
	 */
	public void onStatementClick(View v) {
		AppUtils.openCustomerStatement(this, customerId, false);
	}

}
