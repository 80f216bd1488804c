/*
 * Keeps a starting value and a running sum, both parsed from strings, and add grows the sum.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class TaxTotal {
	
	private Double start;
	
	private Double sum;

    /**
     * Both strings must parse as doubles; Double.valueOf throws on null or non-numeric text.
     */
    TaxTotal(String start, String sum) {
    	this.start = Double.valueOf(start);
    	this.sum = Double.valueOf(sum);
    }
	
    /**
     * Blank values are skipped, and it returns this for chaining. For example, sum "1.5" then
     * add("2") and add("") gives 3.5.
     */
    final TaxTotal add(String value) {
    	if (AppUtils.isNotBlank(value)) { 
    		Double sumValue = Double.valueOf(value);
    		if (sum != null) sum += sumValue; else sum = sumValue;
    	}
    	return this;
    }

	public final Double getSum() {
		return sum;
	}

	public final Double getStart() {
		return start;
	}
	
}
