/*
 * Serializable holder for one receipt line: the item and unit it refers to, its quantities, price,
 * discount, amount, cost, status and a selection flag. It computes nothing itself. Every value is
 * stored exactly as set, so whoever fills in a line must keep the values consistent with each
 * other.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;

public final class ReceiptLine implements Serializable {
	/**
	 * id is 0 until setId is called.
	 */
	long id;
	long itemId;
	/**
	 * unitId has a setter but no getter, so it is read only through the package-private field.
	 */
	long unitId;
	String itemName;
	/**
	 * description is separate from itemName, and it has a setter but no getter.
	 */
	String description;
	/**
	 * Quantities are doubles, so fractional quantities are allowed and comparisons are subject to
	 * floating-point rounding.
	 */
	double quantity;
	double unitPrice;
	double discount;
	/**
	 * amount is not derived from quantity, unitPrice and discount here; it holds whatever
	 * setAmount was last given.
	 */
	double amount;
	double receivedQty;
	/**
	 * Nothing here keeps remainingQty equal to quantity minus receivedQty. For example, quantity
	 * 10 with receivedQty 4 leaves remainingQty at whatever value was last set, not 6.
	 */
	double remainingQty;
	/**
	 * Any string is accepted; no fixed set of status values is enforced here.
	 */
	String status;
	/**
	 * totalCost has a setter but no getter.
	 */
	double totalCost;
	long stockId;
	/**
	 * selected is false for a new line until setSelected is called.
	 */
	boolean selected;

	/**
	 * @param id the id to set
	 */
	public final void setId(long id) {
		this.id = id;
	}

	/**
	 * @param description the description to set
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param quantity the quantity to set
	 */
	public final void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	/**
	 * @param unitPrice the unitPrice to set
	 */
	public final void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * @param discount the discount to set
	 */
	public final void setDiscount(double discount) {
		this.discount = discount;
	}

	/**
	 * @param amount the amount to set
	 */
	public final void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * @param receivedQty the receivedQty to set
	 */
	public final void setReceivedQty(double receivedQty) {
		this.receivedQty = receivedQty;
	}

	/**
	 * @param remainingQty the remainingQty to set
	 */
	public final void setRemainingQty(double remainingQty) {
		this.remainingQty = remainingQty;
	}

	/**
	 * @param status the status to set
	 */
	public final void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param totalCost the totalCost to set
	 */
	public final void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	/**
	 * @param selected the selected to set
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @param itemId the itemId to set
	 */
	public final void setItemId(long itemId) {
		this.itemId = itemId;
	}

	/**
	 * @param itemName the itemName to set
	 */
	public final void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * @return the id
	 */
	public final long getId() {
		return id;
	}

	/**
	 * @return the quantity
	 */
	public final double getQuantity() {
		return quantity;
	}

	/**
	 * @return the status
	 */
	public final String getStatus() {
		return status;
	}

	/**
	 * @return the selected
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * @return the itemId
	 */
	public final long getItemId() {
		return itemId;
	}

	/**
	 * @return the unitPrice
	 */
	public final double getUnitPrice() {
		return unitPrice;
	}

	/**
	 * @return the amount
	 */
	public final double getAmount() {
		return amount;
	}

	/**
	 * @return the discount
	 */
	public final double getDiscount() {
		return discount;
	}

	/**
	 * @return the itemName
	 */
	public final String getItemName() {
		return itemName;
	}

	/**
	 * @return the receivedQty
	 */
	public final double getReceivedQty() {
		return receivedQty;
	}

	/**
	 * @return the remainingQty
	 */
	public final double getRemainingQty() {
		return remainingQty;
	}

	/**
	 * @param unitId the unitId to set
	 */
	public final void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	/**
	 * @param stockId the stockId to set
	 */
	public final void setStockId(long stockId) {
		this.stockId = stockId;
	}

	/**
	 * @return the stockId
	 */
	public final long getStockId() {
		return stockId;
	}
}
