/*
 * Lists the item receipts and vendor bills recorded against one order, below a header row, and
 * opens the matching screen when a row is tapped. The "transaction" extra drives both the entity
 * lookup and the receipts query. Five cursor columns are bound to five text views through
 * ReceiptsViewBinder.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class ReceiptsAndBillsActivity extends BaseSimpleListActivity {

    private long transactionId;

    private long entityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_sales_receipts);

	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        // Stays 0 when the activity is started without extras.
	        transactionId = extras.getLong("transaction");
	    }

	    Cursor cursor = db.getTransactionDetail(transactionId);
	    entityId = AppUtils.getLongColumn(cursor, "entity");
	    cursor.close();

	    addListHeader(R.layout.row_header_sales_receipts);

	    Cursor c = db.getItemReceiptsForOrder(transactionId);

	    // Ties the cursor's lifecycle to the activity, so it is not closed by hand.
	    startManagingCursor(c);

	    // Column order matches the view ids: tranid goes to text1, TOTAL_QTY to text2, and so on
	    // through trandate to text5.
	    String cols[] = new String[] { "tranid", "TOTAL_QTY", "STATUS_NAME",
		    "tranamount", "trandate" };

	    ListAdapter adapter = new SimpleCursorAdapter(this,
		    R.layout.list_item_sales_receipts, c, cols, new int[] {
		    R.id.text1, R.id.text2,
		    R.id.text3, R.id.text4, R.id.text5 });
	    ((SimpleCursorAdapter) adapter).setViewBinder(new ReceiptsViewBinder(this));

	    setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
	// the list header takes the first position
	Cursor c = (Cursor) getListAdapter().getItem(position - 1);
	String invoiceType = AppUtils.getCursorString(c, "trantype");

	// trantype picks the target screen and the row id is passed to it; any other type does
	// nothing.
	if (invoiceType.equals("itemreceipt")) {
	    AppUtils.openReceiveItems(this, id);
	}

	if (invoiceType.equals("vendorbill")) {
	    AppUtils.openSalesView(this, id, null, false);
	}
    }

}
