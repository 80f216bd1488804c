/*
 * Formats a number as a prefix, a padded number and a suffix, using nextNumber when no value is
 * given. The format overloads share resolveValue, and the other methods are getters or aliases for
 * these two.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class ItemLookup {
	String prefix;
	String digitFiller;
	String suffix;
	int interval;
	int minDigits;
	long nextNumber;
	boolean override;
	public final String format(Long value) {
		return format(value, false);
	}

	/**
	 * Padding adds digitFiller minDigits minus the digit count times, and none when that count is
	 * zero or less. For example, prefix "INV-", minDigits 5, filler "0" and value 42 give
	 * "INV-00042". With mask set, "XXX" replaces the number.
	 */
	public final String format(Long value, boolean mask) {
		long defaultNumber = resolveValue(value);
		int paddingLength = minDigits - new String("" + defaultNumber).length();
		String padding = "";
		for (int i = 0; i < paddingLength; i++) {
			padding += digitFiller;
		}
		String paddedNumber = padding + defaultNumber;
		
		String resultNumber;
		
		if (mask) {
			resultNumber = AppUtils.trimToEmpty(prefix) + "XXX" + AppUtils.trimToEmpty(suffix);		
		} else {
			resultNumber = AppUtils.trimToEmpty(prefix) + paddedNumber + AppUtils.trimToEmpty(suffix);			
		}
		return resultNumber;  
	}

	/**
	 * Reports the override flag, not the mask argument given to format.
	 */
	public final boolean isMasked() {
		return override;
	}

	public final long resolveValue(Long value) {
		return value != null ? value : nextNumber;
	}

	public final String getPrefix() {
		return prefix;
	}

	public final String getSuffix() {
		return suffix;
	}

	public final int getPrecision() {
		return interval;
	}

	public final int getWidth() {
		return minDigits;
	}

	public final String getPadString() {
		return digitFiller;
	}

	public final long getDefaultValue() {
		return nextNumber;
	}

	/**
	 * The memorize argument is passed on as format's mask flag.
	 */
	public final String formatTranId(Long value, boolean memorize) {
		return format(value, memorize);
	}

	public final String formatNumber(Long value) {
		return format(value);
	}

	public final String find(Long value) {
		return format(value);
	}

	public final long toNumber(Long value) {
		return resolveValue(value);
	}

	public final long getNumber(Long value) {
		return resolveValue(value);
	}
}
