package com.ixnelio.android.mobilebiz.pro.util;

import java.util.ArrayList;

/**
 * The last prices of an item for one customer and transaction type: a display label for each
 * (date, transaction number and formatted rate) and the rates themselves, newest first.
 */
public final class PriceHistory {
	
	public final ArrayList<String> labels = new ArrayList<String>();
	
	public final ArrayList<Double> rates = new ArrayList<Double>();

}
