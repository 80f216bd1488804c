/*
 * An item receipt of a purchase order. The "transaction" extra opens a saved receipt; the "po"
 * extra starts a new one for that order; without either the order is picked from a list first. One
 * row per order line shows what was ordered and what this receipt receives; a row opens the line
 * editor (ReceiveItemLinesActivity), whose result changes the row in memory. Save writes the
 * receipt through TransactionStore.saveReceipt, which raises the items' stock; a changed date of a
 * saved receipt is stored at once.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ReceiveItemsActivity extends BaseSimpleListActivity {

	/**
	 * Keys for showDialog and onCreateDialog; each must stay distinct, or one dialog's cached
	 * instance would be shown for another.
	 */
	private static final int DLG_ORDER = 1;
	private static final int DLG_LINE = 2;
	private static final int DLG_RECEIVE = 3;
	private static final int DLG_MEMO = 4;
	private static final int DLG_SAVE = 5;
	private static final int DLG_CLOSE = 6;
	private static final int DLG_DATE = 7;

	/** The saved receipt's id, 0 until it is saved. */
	long tranId;
	/** The purchase order received, null until one is picked. */
	Long sourceId;
	ReceiptHeader receipt = new ReceiptHeader();
	/** The receipt's date; the header holds the same Calendar. */
	Calendar tranDate = Calendar.getInstance();
	/**
	 * Read once from receipt.getLines() when the activity is constructed; loadOrder clears and
	 * refills this same reference instead of replacing it.
	 */
	ArrayList<ReceiptLine> receiptLines = receipt.getLines();
	ReceiveItemsAdapter lineAdapter;
	String enteredText;

	private ArrayList<Long> orderIds = new ArrayList<Long>();
	private ArrayList<String> orderNames = new ArrayList<String>();
	/**
	 * Index into receiptLines of the row whose options are open; set by onListItemClick or by the
	 * loop in onChoiceSelected.
	 */
	private int selectedLine;
	/**
	 * Set by line edits, bulk choices and memo changes; loading an order does not set it, so back
	 * leaves at once when nothing was touched.
	 */
	private boolean changed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemreceipt);
		// Must run before a saved receipt is read, so the header has the Calendar that the date is
		// written into.
		receipt.setDate(tranDate);
		lineAdapter = new ReceiveItemsAdapter(this);
		setListAdapter(lineAdapter);

		Bundle extras = getIntent().getExtras();
		tranId = extras != null ? extras.getLong("transaction") : 0;
		// Bundle.getLong gives 0 for a missing key, so 0 means that no order was given.
		long poId = extras != null ? extras.getLong("po") : 0;
		if (tranId > 0) {
			Cursor c = db.getTransactionDetail(tranId);
			if (c.moveToFirst()) {
				// A saved receipt's linked order takes the place of any "po" extra.
				poId = AppUtils.getLongColumn(c, "linkid");
				// setTime changes tranDate in place rather than replacing it, so it stays the
				// object handed to receipt.setDate.
				tranDate.setTime(AppUtils.readCalendar(c, "trandate").getTime());
				receipt.setId(tranId);
				receipt.setCode(AppUtils.getCursorString(c, "tranid"));
				receipt.setRemarks(AppUtils.getCursorString(c, "tranmemo"));
			}
			c.close();
		}
		if (poId > 0) {
			loadOrder(poId);
		} else {
			// The ids and names are filled in parallel, so a position in the order list is also
			// the index into orderIds.
			Cursor c = db.findTransactions(new SalesFilter("{\"type\":[\"purchaseorder\"]}"), null, session.getId());
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				orderIds.add(AppUtils.getLongColumn(c, "_id"));
				orderNames.add(AppUtils.getCursorString(c, "tranid") + " - " + AppUtils.getCursorString(c, "entityid"));
			}
			c.close();
			// The lists have to be filled before this, because showDialog builds the list dialog
			// once and then reuses it.
			showDialog(DLG_ORDER);
		}
		refreshDateButton();
	}

	/** One row per line of the order, with what this receipt (if saved) received of it. */
	private void loadOrder(long poId) {
		// A non-null sourceId enables the bulk receive dialog and lets save go ahead instead of
		// asking for an order.
		sourceId = Long.valueOf(poId);
		// Clearing first makes a second pick replace the rows rather than add to them.
		receiptLines.clear();
		Cursor po = db.getTransactionDetail(poId);
		receipt.setCustomerId(AppUtils.getLongColumn(po, "entity"));
		((TextView) findViewById(R.id.ir_po)).setText(AppUtils.getCursorString(po, "tranid") + " - "
				+ AppUtils.getCursorString(po, "entityid"));
		po.close();
		Cursor lines = db.getTransactionLines(poId);
		for (lines.moveToFirst(); !lines.isAfterLast(); lines.moveToNext()) {
			ReceiptLine line = new ReceiptLine();
			line.setItemId(AppUtils.getLongColumn(lines, "item"));
			line.setItemName(AppUtils.getCursorString(lines, "itemid"));
			line.setQuantity(AppUtils.getDoubleColumn(lines, "quantity"));
			line.setUnitPrice(AppUtils.getDoubleColumn(lines, "rate"));
			// The order line's own row id is kept on each receipt row.
			line.setStockId(AppUtils.getLongColumn(lines, "_id"));
			receiptLines.add(line);
		}
		lines.close();
		if (tranId > 0) {
			Cursor received = db.getTransactionLines(tranId);
			for (received.moveToFirst(); !received.isAfterLast(); received.moveToNext()) {
				for (ReceiptLine line : receiptLines) {
					// Each saved receipt line claims the first still-unclaimed row with its item,
					// so for an order with item A twice and receipt lines A(5) and A(3), 5 goes to
					// the first row and 3 to the second; a receipt line whose item has no row is
					// dropped.
					if (line.getItemId() == AppUtils.getLongColumn(received, "item") && line.getId() == 0) {
						line.setId(AppUtils.getLongColumn(received, "_id"));
						line.setReceivedQty(AppUtils.getDoubleColumn(received, "quantity"));
						// The receipt's rate replaces the order's rate on a row it claims.
						line.setUnitPrice(AppUtils.getDoubleColumn(received, "rate"));
						line.setStatus(AppUtils.getCursorString(received, "memo"));
						break;
					}
				}
			}
			received.close();
		}
		for (ReceiptLine line : receiptLines) {
			// Rows not yet received pass id 0.
			line.setRemainingQty(db.getReceivedQtyDifference(poId, line.getItemId(), Long.valueOf(line.getId())));
		}
		lineAdapter.notifyDataSetChanged();
	}

	final void refreshDateButton() {
		((Button) findViewById(R.id.ir_date)).setText(AppUtils.formatDate(dateFormat, tranDate.getTime()));
	}

	/** The order picked from the list of purchase orders. */
	final void onItemPicked(int which) {
		loadOrder(orderIds.get(which).longValue());
	}

	/** A row's options: edit the line, receive what remains of it, or receive none of it. */
	final void onOptionPicked(int which) {
		// The row comes from selectedLine, so onChoiceSelected can reuse this method by setting
		// that field first.
		ReceiptLine line = receiptLines.get(selectedLine);
		if (which == 0) {
			Intent intent = new Intent(this, ReceiveItemLinesActivity.class);
			intent.putExtra("id", line.getId());
			// The row index travels as a long and comes back in the result, so onActivityResult
			// knows which row to change.
			intent.putExtra("line", (long) selectedLine);
			intent.putExtra("po", sourceId.longValue());
			intent.putExtra("item", line.getItemId());
			// A row already receiving 2 opens with 2; a row receiving nothing with 4 remaining
			// opens with 4.
			intent.putExtra("quantity", AppUtils.formatAmount2(line.getReceivedQty() > 0 ? line.getReceivedQty() : line.getRemainingQty()));
			intent.putExtra("rate", AppUtils.formatAmount2(line.getUnitPrice()));
			intent.putExtra("memo", line.getStatus());
			startActivityForResult(intent, 1);
			return;
		}
		// Option 1 receives what remains, floored at 0, so a remaining of -2 receives 0; any other
		// option receives nothing.
		line.setReceivedQty(which == 1 ? Math.max(line.getRemainingQty(), 0) : 0);
		changed = true;
		lineAdapter.notifyDataSetChanged();
	}

	/** The whole order: receive what remains of every line, or nothing. */
	final void onChoiceSelected(int which) {
		// Whole-order choices 0 and 1 map to row options 1 and 2; selectedLine is left at the last
		// row, and an empty order changes nothing.
		for (int i = 0; i < receiptLines.size(); i++) {
			selectedLine = i;
			onOptionPicked(which + 1);
		}
	}

	final void applyEnteredText() {
		// Marks the receipt as changed, so back asks before the memo is lost.
		receipt.setRemarks(enteredText);
		changed = true;
	}

	final void onReceiptSaved() {
		// An id of 0 or less means nothing was stored: the toast says nothing was received and the
		// screen stays open.
		tranId = receipt.getId();
		if (tranId > 0) {
			AppUtils.showToast(this, getString(R.string.purchases_receipt_saved));
			setResult(RESULT_OK, new Intent().putExtra("transaction", tranId));
			finish();
		} else {
			AppUtils.showToast(this, getString(R.string.purchases_nothing_received));
		}
	}

	/** Leaves without saving. */
	final void closeActivity2() {
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selectedLine = position;
		// Removed first because the dialog's title is the selected row's item name, and a cached
		// dialog would keep the old title.
		removeDialog(DLG_LINE);
		showDialog(DLG_LINE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// Falls back to the first row if the editor returns no "line".
			ReceiptLine line = receiptLines.get((int) data.getLongExtra("line", 0));
			// "remove" clears only the quantity; the row keeps its rate and memo.
			if ("remove".equals(data.getStringExtra("action"))) {
				line.setReceivedQty(0);
			} else {
				line.setReceivedQty(data.getDoubleExtra("quantity", 0));
				line.setUnitPrice(AppUtils.parseDoubleOrZero(data.getStringExtra("rate")));
				line.setStatus(data.getStringExtra("memo"));
			}
			changed = true;
			lineAdapter.notifyDataSetChanged();
		}
	}

	public void onDateClick(View v) {
		showDialog(DLG_DATE);
	}

	public void onMemoClick(View v) {
		// Rebuilt each time so the box shows the current remarks.
		removeDialog(DLG_MEMO);
		showDialog(DLG_MEMO);
	}

	public void onOrderClick(View v) {
		// Does nothing until an order has been picked.
		if (sourceId != null) {
			showDialog(DLG_RECEIVE);
		}
	}

	public void onSaveClick(View v) {
		// Saving before an order is picked shows the order list instead.
		showDialog(sourceId != null ? DLG_SAVE : DLG_ORDER);
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			showDialog(DLG_CLOSE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_ORDER:
			return new AlertDialog.Builder(this).setTitle(R.string.purchases_pick_order)
					.setItems(orderNames.toArray(new String[orderNames.size()]), new ReceiveItemsSelectListener(this))
					.setNegativeButton(R.string.no, new ReceiveItemsOrderCancelListener(this)).create();
		case DLG_LINE:
			// Reads selectedLine when the dialog is built, which is why onListItemClick removes it
			// before showing it.
			return new AlertDialog.Builder(this).setTitle(receiptLines.get(selectedLine).getItemName())
					.setItems(R.array.purchases_line_options, new ReceiveItemsPickListener(this))
					.setNegativeButton(R.string.no, new ReceiveItemsCloseListener(this)).create();
		case DLG_RECEIVE:
			return new AlertDialog.Builder(this).setItems(R.array.purchases_receive_choices, new ReceiveItemsChoiceListener(this))
					.setNegativeButton(R.string.no, new ReceiveItemsCancelListener(this)).create();
		case DLG_MEMO:
			EditText input = new EditText(this);
			input.setText(receipt.getRemarks());
			return new AlertDialog.Builder(this).setTitle(R.string.purchases_memo).setView(input)
					.setPositiveButton(R.string.yes, new ReceiveItemsTextListener(this, input))
					.setNegativeButton(R.string.no, new ReceiveItemsIgnoreListener(this)).create();
		case DLG_SAVE:
			return new AlertDialog.Builder(this).setMessage(R.string.purchases_save_confirm)
					.setPositiveButton(R.string.yes, new ReceiveItemsSaveListener(this))
					.setNegativeButton(R.string.no, new ReceiveItemsNoOpListener(this)).create();
		case DLG_CLOSE:
			return new AlertDialog.Builder(this).setMessage(R.string.purchases_discard_confirm)
					.setPositiveButton(R.string.yes, new ReceiveItemsConfirmListener(this))
					.setNegativeButton(R.string.no, new ReceiveItemsDiscardCancelListener(this)).create();
		case DLG_DATE:
			// Built from tranDate on the first show only; it is never removed, so later shows
			// reuse the same picker.
			return new DatePickerDialog(this, new ReceiveItemsDateListener(this), tranDate.get(Calendar.YEAR),
					tranDate.get(Calendar.MONTH), tranDate.get(Calendar.DAY_OF_MONTH));
		default:
			return super.onCreateDialog(id);
		}
	}
}
