/*
 * One line of an item receipt: the item, the purchase order line it receives, the quantity, a memo
 * and whether the line is selected to be saved.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;

public final class ItemReceiptLine implements Serializable {
	long itemId;
	long lineId;
	double quantity;
	String memo;
	boolean selected;

	public final long getItemId() {
		return itemId;
	}

	public final long getLineId() {
		return lineId;
	}

	public final double getQuantity() {
		return quantity;
	}

	public final String getMemo() {
		return memo;
	}

	public final boolean isSelected() {
		return selected;
	}
}
