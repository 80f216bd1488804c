/*
 * Lists a customer's sales transactions under a three-column header and opens the transaction view
 * for a tapped row. The customer id comes from the "entity" intent extra and selects the cursor's
 * rows. The activity manages the cursor's lifecycle, and a view binder formats each cell.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class CustomerSalesActivity extends BaseSimpleListActivity {

	private int	action;
	private long	customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_transactionlines);

		// get parameters
		Bundle params = getIntent().getExtras();
		if (params != null) {
			this.action = params.getInt("action");
			this.customerId = params.getLong("entity");
		}

		// show header
		View hdr = this.addListHeader(R.layout.row_header_simple);
		((TextView) hdr.findViewById(R.id.text1)).setText("Transaction");
		((TextView) hdr.findViewById(R.id.text2)).setText("Total");
		((TextView) hdr.findViewById(R.id.text3)).setText("Date");

		// get cursor
		final Cursor cursor =
				db.getOpenInvoices(session.getCompanyId(), customerId);
		startManagingCursor(cursor);

		// create adapter
		String columns[] = { "tranid", "tranamount", "trandate", "STATUS_NAME" };
		// Pairs by index with the columns array: tranid, tranamount, trandate and STATUS_NAME fill
		// text1 to text4.
		int viewIds[] = { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };

		SimpleCursorAdapter adapter =
				new SimpleCursorAdapter(this, R.layout.list_item_simple, cursor, columns, viewIds);
		adapter.setViewBinder(new CustomerSalesViewBinder(this));
		this.setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Uses the adapter row id rather than the position, so the header row's offset does not
		// affect which transaction opens.
		AppUtils.openSalesView(this, id, null, false);
	}

}
