package com.ixnelio.android.mobilebiz.pro.util;

public final class ItemLookup {
	String prefix;
	String padString;
	String suffix;
	int precision;
	int width;
	long defaultValue;
	boolean masked;
	public final String format(Long value) {
		return format(value, false);
	}

	public final String format(Long value, boolean mask) {
		long defaultNumber = resolveValue(value);
		int paddingLength = width - new String("" + defaultNumber).length();
		String padding = "";
		for (int i = 0; i < paddingLength; i++) {
			padding += padString;
		}
		String paddedNumber = padding + defaultNumber;
		
		String resultNumber;
		
		if (mask) {
			resultNumber = Utils.trimToEmpty(prefix) + "XXX" + Utils.trimToEmpty(suffix);		
		} else {
			resultNumber = Utils.trimToEmpty(prefix) + paddedNumber + Utils.trimToEmpty(suffix);			
		}
		return resultNumber;  
	}

	public final boolean isMasked() {
		return masked;
	}

	public final long resolveValue(Long value) {
		return value != null ? value : defaultValue;
	}

	public final String getPrefix() {
		return prefix;
	}

	public final String getSuffix() {
		return suffix;
	}

	public final int getPrecision() {
		return precision;
	}

	public final int getWidth() {
		return width;
	}

	public final String getPadString() {
		return padString;
	}

	public final long getDefaultValue() {
		return defaultValue;
	}
	
	

}
