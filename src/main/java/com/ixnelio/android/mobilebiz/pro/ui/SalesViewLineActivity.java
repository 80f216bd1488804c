/*
 * The line items tab of a transaction ("transaction" extra): its lines with their amounts and the
 * subtotal, discount, tax and total that the TransactionStore keeps on the record. The add button
 * picks items (several at once, with a quantity) and AddItemsTask adds them; the scan button adds
 * the item of a scanned barcode; quick entry types several lines at once. A tap edits a line, a
 * long press offers edit and remove. Which buttons show is set in the transaction view.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.form.ItemFormState;
import com.ixnelio.android.mobilebiz.form.TransactionType;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The transaction's type is read once, while its lines and totals are read again on every refresh.
 */
public class SalesViewLineActivity extends BaseSimpleListActivity {
	private static final int PICK_ITEMS = 1;
	private static final int EDIT_LINE = 2;
	private static final int SCAN_ITEM = 3;
	/**
	 * This is the barcode scanner's intent action; the scanned code comes back in the SCAN_RESULT
	 * extra.
	 */
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	long tranId;
	String tranType;
	DecimalFormat amountFormat;
	/**
	 * This comes from the "scanmode" extra. When set, the scan button shows even if the preference
	 * hides it.
	 */
	private boolean scanMode;
	/**
	 * This cursor backs the list adapter. It is closed before each replacement and in onDestroy.
	 */
	private Cursor linesCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		amountFormat = numberFormat;
		Bundle extras = getIntent().getExtras();
		tranId = extras != null ? extras.getLong("transaction") : 0;
		scanMode = extras != null && extras.getBoolean("scanmode", false);
		Cursor transaction = db.getTransactionDetail(tranId);
		tranType = AppUtils.getCursorString(transaction, "trantype");
		transaction.close();

		setContentView(R.layout.activity_sales_lines);
		registerForContextMenu(getListView());
		refreshButtons();
		refreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate. It re-reads lines and totals whenever the screen
		// comes back, including from quick entry, which is started without a result.
		refreshList();
	}

	final void refreshButtons() {
		// The add button shows unless its preference turns it off, while the scan button is hidden
		// by default.
		findViewById(R.id.btn_additem).setVisibility(prefs.getBoolean("sales_showitem_btn", true) ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_scanitem).setVisibility(scanMode || prefs.getBoolean("sales_scanitem_btn", false) ? View.VISIBLE : View.GONE);
	}

	/** The lines and the totals, read back from the store. */
	final void refreshList() {
		if (linesCursor != null) {
			linesCursor.close();
		}
		linesCursor = db.getTransactionLines(tranId);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_item_sales_line, linesCursor,
				new String[] { "memo", "grossamt", "itemid", "quantity" }, new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4 });
		adapter.setViewBinder(new SalesLineViewBinder(this));
		setListAdapter(adapter);

		Cursor transaction = db.getTransactionDetail(tranId);
		setAmount(R.id.sales_lines_subtotal, AppUtils.getDoubleColumn(transaction, "trangrossamt"));
		setAmount(R.id.sales_lines_discount, AppUtils.getDoubleColumn(transaction, "trandiscount"));
		// The tax row shows both tax amounts added together.
		setAmount(R.id.sales_lines_tax, AppUtils.getDoubleColumn(transaction, "trantaxamt") + AppUtils.getDoubleColumn(transaction, "trantax2amt"));
		setAmount(R.id.sales_lines_total, AppUtils.getDoubleColumn(transaction, "tranamount"));
		transaction.close();
	}

	private void setAmount(int viewId, double amount) {
		((TextView) findViewById(viewId)).setText(amountFormat.format(amount));
	}

	public void onAddItemClick(View view) {
		AppUtils.pickItem(this, true, PICK_ITEMS);
	}

	public void onScanItemClick(View view) {
		// When no app answers the scan action, a toast is shown instead of starting the scanner.
		if (AppUtils.isIntentAvailable(this, SCAN)) {
			startActivityForResult(new Intent(SCAN), SCAN_ITEM);
		} else {
			AppUtils.showToast(this, getString(R.string.sales_lines_no_scanner));
		}
	}

	public void onQuickEntryClick(View view) {
		// The form carries this transaction's type and id to the quick entry screen.
		TransactionType form = new TransactionType(tranType, true, false);
		form.setTransactionId(tranId);
		startActivity(new Intent(this, ItemFormState.class).putExtra("form", form));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		editLine(id);
	}

	private void editLine(long lineId) {
		Intent intent = new Intent(this, SalesEditLineActivity.class);
		intent.putExtra("transaction", tranId);
		intent.putExtra("line", lineId);
		startActivityForResult(intent, EDIT_LINE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 1 edits and 2 removes. onContextItemSelected treats any id other than 1 as
		// remove.
		menu.add(0, 1, 0, R.string.sales_lines_edit);
		menu.add(0, 2, 0, R.string.sales_lines_remove);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		long lineId = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
		if (item.getItemId() == 1) {
			editLine(lineId);
		} else {
			// The line is removed through deleteTransaction with its own id and this transaction's
			// type. The list and totals are then read again.
			db.deleteTransaction(lineId, tranType, db.getDefaultCompanyRecord());
			refreshList();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data add nothing. An OK from EDIT_LINE also adds
		// nothing; its changes show through the refresh in onResume.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> items = new ArrayList<String>();
		// The quantity stays 1 unless a multi-pick sends itemqty, and that one quantity applies to
		// every picked item. A scanned item always gets 1.
		double quantity = 1;
		if (requestCode == PICK_ITEMS) {
			if (data.getStringArrayListExtra("items") != null) {
				items = data.getStringArrayListExtra("items");
				quantity = data.getDoubleExtra("itemqty", 1);
			} else if (data.getLongExtra("item", 0) > 0) {
				items.add(String.valueOf(data.getLongExtra("item", 0)));
			}
		}
		if (requestCode == SCAN_ITEM) {
			// The scanned code is looked up among the default company's items. An unknown code
			// only shows a toast naming it.
			Cursor item = db.findItemByBarcode(db.getDefaultCompanyRecord().getId(), data.getStringExtra("SCAN_RESULT"), null);
			if (item.moveToFirst()) {
				items.add(AppUtils.getCursorString(item, "_id"));
			} else {
				AppUtils.showToast(this, getString(R.string.sales_lines_no_barcode, data.getStringExtra("SCAN_RESULT")));
			}
			item.close();
		}
		// No task is started when no item was collected.
		if (!items.isEmpty()) {
			new AddItemsTask(this, items, Double.valueOf(quantity)).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (linesCursor != null) {
			linesCursor.close();
		}
	}
}
