/*
 * Serializable value holding one column's title and value plus their alignments, which the
 * constructor reads from an optional suffix on each string.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;

public final class BlockColumn implements Serializable {

	String title;
	String value;
	int position;
	boolean highlighted;
	boolean readOnly;
	/** Its place in the list while edited, and whether it is a column not yet added. */
	int index;
	boolean isNew;
	// alignment codes: 1 = left, 2 = center, 3 = right
	int titleAlign = 2;
	int valueAlign = 1;
	
	public BlockColumn(String title, String value, int position, boolean readOnly) {
		this(title, value, position, false, readOnly); 
	}
	
	/**
	 * A trailing _L, _C or _R on title or value is removed and sets that alignment; for example,
	 * title "Qty_R" becomes "Qty" with titleAlign 3. The checks test the original argument, so at
	 * most one suffix is stripped. Without a suffix, the title stays centered and the value
	 * left-aligned. A null title or value throws.
	 */
	public BlockColumn(String title, String value, int position, boolean highlighted, boolean isReadOnly) {
		super();
		this.title = title;
		this.value = value;
		this.position = position;
		this.highlighted = highlighted;
		this.readOnly = isReadOnly;
		
		if (title.endsWith("_L")) {
			this.titleAlign = 1;
			this.title = title.substring(0, title.lastIndexOf("_L"));
		}
		
		if (title.endsWith("_C")) {
			this.titleAlign = 2;
			this.title = title.substring(0, title.lastIndexOf("_C"));
		}
		
		if (title.endsWith("_R")) {
			this.titleAlign = 3;
			this.title = title.substring(0, title.lastIndexOf("_R"));
		}
		
		if (value.endsWith("_L")) {
			this.valueAlign = 1;
			this.value = value.substring(0, value.lastIndexOf("_L"));
		}
		
		if (value.endsWith("_C")) {
			this.valueAlign = 2;
			this.value = value.substring(0, value.lastIndexOf("_C"));
		}
		
		if (value.endsWith("_R")) {
			this.valueAlign = 3;
			this.value = value.substring(0, value.lastIndexOf("_R"));
		}
	}
	
	@Override
	public String toString() {
		String s = "title=" + title;
		s += "\nvalue=" + value;
		s += "\ntitleAlign=" + titleAlign;
		s += "\nvalueAlign=" + valueAlign;
		return s;
	}
	
}
