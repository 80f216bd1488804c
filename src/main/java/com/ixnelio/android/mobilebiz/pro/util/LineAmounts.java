/*
 * Mutable holder for one line's amounts: two taxes, discount, net, gross and cost, as public
 * doubles with no logic.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class LineAmounts {

	public double tax1Amount;
	
	public double tax2Amount;
	
	public double discountAmount;
	
	public double netAmount;
	
	public double grossAmount;
	
	public double costAmount;
}
