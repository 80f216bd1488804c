/*
 * One line of a purchase order: the item, its stock on hand, the ordered quantity and the quantity
 * not yet received.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;

public final class PurchaseOrderLine implements Serializable {
	long id;
	long itemId;
	String itemName;
	double onHand;
	double quantity;
	double remainingQuantity;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public final void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public final void setOnHand(double onHand) {
		this.onHand = onHand;
	}

	public final double getQuantity() {
		return quantity;
	}

	public final void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public final void setRemainingQuantity(double remainingQuantity) {
		this.remainingQuantity = remainingQuantity;
	}
}
