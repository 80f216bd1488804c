/*
 * Holds one item line's editable state, mostly as strings. The number-only constructor leaves
 * hasDetails false, while the full constructor sets it true. quantity starts at "1" and enabled
 * starts true. PriceFocusListener and QuantityFocusListener write edited price and quantity back
 * into these fields.
 */
package com.ixnelio.android.mobilebiz.form;

import java.io.Serializable;

public final class ItemRecord implements Serializable {
	
	ItemRecord(String number) {
		itemNumber = number;
		hasDetails = false;
	}
	
	public ItemRecord(String itemNumber, long itemId, String itemPrice, String itemName, String itemDesc) {
		this.itemId = itemId;
		this.itemPrice = itemPrice;
		this.itemName = itemName;
		this.itemDesc = itemDesc;
		this.itemNumber = itemNumber;
		hasDetails = true;
	}
	
	String quantity = "1";
	String itemNumber;
	long itemId;
	String itemPrice;
	String itemName;
	String itemDesc;
	
	boolean enabled = true;
	boolean hasDetails = false;
	
	@Override
	public final String toString() {
		return "itemId(" + itemId + ")" +
		" itemPrice(" + itemPrice + ")" + 
		" itemName(" + itemName + ")" +
		" itemDesc(" + itemDesc + ") ";
	}
}
