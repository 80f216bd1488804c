package com.ixnelio.android.mobilebiz.pro.util;

public final class PriceLevel {
	
	private long time;
	
	private double value;
	
    private String label;

    public PriceLevel(final long time, final String label, final double value)
    {
    	this.time = time;
    	this.value = value;
    	this.label = label;
    }
	
	public final long getTime() {
		return time;
	}
	
	public final double getValue() {
		return value;
	}
	
	public final String getLabel() {
		return label;
	}

}
