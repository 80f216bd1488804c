/*
 * A new item receipt for what remains to be received of a purchase order (the "po" extra), dated
 * through the ir_date button (ReceiptDateSetListener). Save stores it through
 * TransactionStore.insertItemReceipt and returns its id in the "transaction" extra.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

import java.util.Calendar;

public class ItemReceiptEditActivity extends BaseActivity {

	/**
	 * Starts as today. The date picker opens on its year, month and day, and Save stores this same
	 * Calendar object as the receipt date.
	 */
	Calendar receiptDate = Calendar.getInstance();
	/**
	 * The company, used here only to format the date shown on the button.
	 */
	Company dateFormat;
	private long poId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemreceipt_edit);
		dateFormat = company;
		// A missing "po" extra gives id 0.
		poId = getIntent().getLongExtra("po", 0);
		((Button) findViewById(R.id.ir_date)).setText(AppUtils.formatDate(dateFormat, receiptDate.getTime()));
	}

	public void onDateClick(View v) {
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new DatePickerDialog(this, new ReceiptDateSetListener(this), receiptDate.get(Calendar.YEAR),
					receiptDate.get(Calendar.MONTH), receiptDate.get(Calendar.DAY_OF_MONTH));
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSaveClick(View v) {
		PurchaseOrder order = db.loadPurchaseOrder(poId);
		ItemReceipt receipt = new ItemReceipt();
		receipt.purchaseOrderId = poId;
		// The vendor comes from the loaded order's entityId, so an order must exist for poId.
		receipt.vendorId = order.entityId;
		receipt.date = receiptDate;
		// Builds one receipt line per order line, carrying the open quantity. A remainingQuantity
		// of 6 gives quantity 6 and a selected line, while 0 gives an unselected line. The line
		// memo is left null.
		for (PurchaseOrderLine orderLine : order.getLines()) {
			ItemReceiptLine line = new ItemReceiptLine();
			line.itemId = orderLine.itemId;
			line.lineId = orderLine.getId();
			line.quantity = orderLine.remainingQuantity;
			line.selected = orderLine.remainingQuantity > 0;
			receipt.getLines().add(line);
		}
		setResult(RESULT_OK, new Intent().putExtra("transaction", db.insertItemReceipt(receipt)));
		finish();
	}
}
