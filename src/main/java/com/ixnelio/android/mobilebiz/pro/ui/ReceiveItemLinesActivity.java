/*
 * Edits a single line of an item receipt and hands it back to the caller through result extras
 * rather than writing it to the database. The "action" extra is "add", "edit" or "remove",
 * alongside id, item and line index. For add and edit it also carries quantity, rate, memo and the
 * displayed item name. onCreate seeds the fields from extras, then from a stored transaction line
 * if one exists, and falls back to the item's retail price for a blank rate. saveLine compares the
 * quantity with db.getReceivedQtyDifference for the PO and asks for confirmation before returning
 * a larger amount.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class ReceiveItemLinesActivity extends BaseActivity {

    private Button itemButton;

    private EditText quantityField;
    private EditText rateField;
    private EditText memoField;

    /**
     * A value above 0 marks an existing line and yields action "edit"; 0 yields "add".
     */
    long lineId;
    long itemId;

    /**
     * Passed back unchanged so the caller can locate the line it sent.
     */
    long lineIndex;

    /**
     * Read from the extras only on a first start; after that it survives recreation only through
     * onSaveInstanceState.
     */
    private long poId;

    /**
     * Written by saveLine just before showDialog(2), so dialog 2 can put it in its message.
     */
    private double poQuantity;

    /**
     * Returns only identifiers and action "remove". The caller does the removal.
     */
    void removeLine() {
	Intent result = new Intent();
	result.putExtra("id", lineId);
	result.putExtra("item", itemId);
	result.putExtra("line", lineIndex);
	result.putExtra("action", "remove");
	setResult(RESULT_OK, result);
	finish();
    }

    /**
     * warn is true from the Done button and false after the user confirms dialog 2. For example, a
     * quantity of 12 against a difference of 10 with warn true opens the dialog; answering yes
     * calls saveLine(false), which returns 12.
     */
    final void saveLine(boolean warn) {
	double quantity = AppUtils.getEditTextValue(quantityField);
	poQuantity = db.getReceivedQtyDifference(poId, itemId, lineId);

	// With warn false the check is skipped, but the difference is still queried again.
	if ((warn && (quantity > poQuantity))) {
	    showDialog(2);
	} else {
	    // update line
	    Intent result = new Intent();
	    result.putExtra("id", lineId);
	    result.putExtra("item", itemId);
	    result.putExtra("itemname", itemButton.getText().toString());
	    result.putExtra("line", lineIndex);
	    result.putExtra("quantity", quantity);
	    result.putExtra("rate", AppUtils.getText(rateField));
	    result.putExtra("memo", AppUtils.getText(memoField));
	    result.putExtra("action", lineId > 0 ? "edit" : "add");
	    setResult(RESULT_OK, result);
	    finish();
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request 1 returns a picked item. The rate is replaced with that item's raw retail price, and
	// both texts become empty if the item row is not found.
	switch (requestCode) {
	case 1:
	    if (resultCode != RESULT_CANCELED && data != null) {
		// update entry's items
		itemId = data.getLongExtra("item", 0);
		if (itemId > 0) {
		    String itemName = "";
		    String amount = "";
		    Cursor c = db.getItemById(itemId);
		    if (c.moveToFirst()) {
			amount = AppUtils.getCursorString(c, "retailprice");
			itemName = AppUtils.getCursorString(c, "itemid");
		    }
		    c.close();
		    rateField.setText(amount);
		    itemButton.setText(itemName);
		}
	    }
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	setContentView(R.layout.activity_itemreceipt_line);

	itemButton = (Button) findViewById(R.id.irl_item_btn);

	quantityField = (EditText) findViewById(R.id.irl_quantity);
	rateField = (EditText) findViewById(R.id.irl_rate);
	memoField = (EditText) findViewById(R.id.irl_comments);

	String qty = null, rate = null, memo = null;
	Intent intent = getIntent();
	Bundle extras = intent.getExtras();
	// lineId and lineIndex are read on every create. The remaining values are read only on a first
	// start, because the EditTexts restore their own text on recreation.
	if (extras != null) {
	    lineId = extras.getLong("id");
	    lineIndex = extras.getLong("line");
	    if (savedInstanceState == null) {
		poId = extras.getLong("po");
		itemId = extras.getLong("item");
		qty = extras.getString("quantity");
		rate = extras.getString("rate");
		memo = extras.getString("memo");

		// A stored line, when present, overrides the item, quantity, rate and memo taken from the
		// extras.
		Cursor linesCursor = db.getTransactionLine(lineId, company.getId());
		if (linesCursor.moveToFirst()) {
		    itemId = AppUtils.getLongColumn(linesCursor, "item");
		    qty = AppUtils.getCursorString(linesCursor, "quantity");
		    rate = AppUtils.getCursorString(linesCursor, "rate");
		    memo = AppUtils.getCursorString(linesCursor, "memo");
		}
		linesCursor.close();
		// A blank rate falls back to the item's retail price, passed through formatNumberString.
		if (AppUtils.isBlank(rate)) {
		    Cursor itemCursor = db.getItemById(itemId);
		    if (itemCursor.moveToFirst()) {
			rate = AppUtils.formatNumberString(String.valueOf(AppUtils
				.getCursorString(itemCursor,
					"retailprice")));
		    }
		    itemCursor.close();
		}

		// A blank quantity defaults to "1".
		qty = AppUtils.isBlank(qty) ? "1" : qty;
		quantityField.setText(qty);
		rateField.setText(rate);
		memoField.setText(memo);
	    }
	}

	if (savedInstanceState != null) {
	    poId = savedInstanceState.getLong("poId");
	    itemId = savedInstanceState.getLong("itemId");
	}

	// Button text is not restored by the framework, so the item name is read again from the
	// database on every create. This uses the saved itemId after a recreation.
	Cursor itemCursor = db.getItemById(itemId);
	if (itemCursor.moveToFirst()) {
	    String item = AppUtils.getCursorString(itemCursor, "itemid");
	    itemButton.setText(item);
	}
	itemCursor.close();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	switch (id) {
	case 1: // confirm
	    dialog = new AlertDialog.Builder(this)
	    .setMessage("Don't receive this item?")
	    .setPositiveButton(R.string.yes, new ReceiveItemLinesActivity.ReceiveItemLinesPositiveListener(this))
	    .setNegativeButton(R.string.no, new ReceiveItemLinesActivity.ReceiveItemLinesNoOpListener(this)).create();
	    break;
	case 2: // quantity over po
	    dialog = new AlertDialog.Builder(this).setTitle("Confirm")
	    .setMessage("Quantity received is more than "
		    + AppUtils.formatAmount2(poQuantity)
		    + " (quantity on PO). Continue? ")
		    .setPositiveButton(R.string.yes, new ReceiveItemLinesActivity.ReceiveItemLinesConfirmListener(this))
		    .setNegativeButton(R.string.no, new ReceiveItemLinesActivity.ReceiveItemLinesCancelListener(this)).create();
	    break;
	default:
	    dialog = super.onCreateDialog(id);
	}
	return dialog;
    }

    public void onDoneClick(View v) {
	saveLine(true);
    }

    public void onItemClick(View v) {
    }

    public void onRemoveClick(View v) {
	// The line is removed only after the user confirms dialog 1.
	showDialog(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	// Keeps the PO and the picked item across recreation, since neither lives in a widget.
	outState.putLong("poId", poId);
	outState.putLong("itemId", itemId);

    }

    @SuppressWarnings("synthetic-access")
    private static class ReceiveItemLinesPositiveListener implements
	    DialogInterface.OnClickListener {

	private final ReceiveItemLinesActivity activity;

	ReceiveItemLinesPositiveListener(ReceiveItemLinesActivity activity) {
	    this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	    activity.removeLine();
	}
    }

    /**
     * No on dialog 1 discards the cached dialog so it is built again next time.
     */
    private static class ReceiveItemLinesNoOpListener implements
	    DialogInterface.OnClickListener {

	private final ReceiveItemLinesActivity activity;

	ReceiveItemLinesNoOpListener(ReceiveItemLinesActivity activity) {
	    this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	    activity.removeDialog(1);
	}
    }

    /**
     * Yes on dialog 2 saves without repeating the quantity check.
     */
    private static class ReceiveItemLinesConfirmListener implements
	    DialogInterface.OnClickListener {

	private final ReceiveItemLinesActivity activity;

	ReceiveItemLinesConfirmListener(ReceiveItemLinesActivity activity) {
	    this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	    activity.saveLine(false);
	}
    }

    /**
     * removeDialog(2) makes the next warning be built again, so its message uses the poQuantity
     * current at that time.
     */
    private static class ReceiveItemLinesCancelListener implements
	    DialogInterface.OnClickListener {

	private final ReceiveItemLinesActivity activity;

	ReceiveItemLinesCancelListener(ReceiveItemLinesActivity activity) {
	    this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	    activity.removeDialog(2);
	}
    }

}
