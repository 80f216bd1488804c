/*
 * Pairs a price level's id and label with a percent. The fields are private and set only in the
 * constructor, and getters are the only way to read them.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class PriceLevel {
	
	private long id;
	
	private double percent;
	
    private String label;

    public PriceLevel(final long id, final String label, final double percent)
    {
    	this.id = id;
    	this.percent = percent;
    	this.label = label;
    }
	
	public final long getId() {
		return id;
	}
	
	public final double getPercent() {
		return percent;
	}
	
	public final String getLabel() {
		return label;
	}

}
