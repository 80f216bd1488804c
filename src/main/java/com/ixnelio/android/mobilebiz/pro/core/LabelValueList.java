/*
 * Parses "label|value" strings into parallel arrays and looks up labels and positions by value,
 * ignoring case.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import com.ixnelio.android.mobilebiz.pro.ui.DateRange;

public final class LabelValueList {
	private String labels[];
	private String values[];
	
	/**
	 * Each entry needs a pipe: "Today|today" gives label Today and value today, "a|b|c" keeps only
	 * a and b, and an entry with no pipe throws ArrayIndexOutOfBoundsException.
	 */
	public LabelValueList(final String list[]) {
		labels = new String[list.length];
		values = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			final String labelAndValue[] = list[i].split("\\|");
			labels[i] = labelAndValue[0];
			values[i] = labelAndValue[1];
		}
	}
	
	public final int indexOfValue(final String s) {
		for (int i = 0; values != null && i < values.length; i++)
			if (values[i] != null && values[i].equalsIgnoreCase(s))
				return i;
		return -1;
	}

	public final String getValue(int i){
		return values[i];
	}
	
	public final String[] getLabels(){
		return labels;
	}
	
	public final DateRange getItem(int i){
		return new DateRange(values[i]);
	}
	
	/**
	 * Returns the empty string, not null, when no value matches.
	 */
	public final String getLabel(final String s) {
		for (int i = 0; values != null && i < values.length; i++)
			if (values[i] != null && values[i].equalsIgnoreCase(s))
				return labels[i];
		return "";
	}
}
