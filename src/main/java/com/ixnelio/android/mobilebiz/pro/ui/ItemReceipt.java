/*
 * An item receipt to be saved against a purchase order: the order and vendor it belongs to, its
 * date and memo, and the lines to receive.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public final class ItemReceipt implements Serializable {
	long purchaseOrderId;
	long vendorId;
	Calendar date;
	String memo;
	ArrayList<ItemReceiptLine> lines = new ArrayList<ItemReceiptLine>();

	public final long getPurchaseOrderId() {
		return purchaseOrderId;
	}

	public final long getVendorId() {
		return vendorId;
	}

	public final Calendar getDate() {
		return date;
	}

	public final String getMemo() {
		return memo;
	}

	public final ArrayList<ItemReceiptLine> getLines() {
		return lines;
	}
}
