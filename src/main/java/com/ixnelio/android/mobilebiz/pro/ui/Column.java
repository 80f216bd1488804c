/*
 * Describes one CSV export column for CsvExporter. key matches a header name. column names the
 * cursor column to read. value holds the header text or a constant. format picks how the cursor
 * value is formatted.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class Column {
	String key;
	String column;
	String value;
	Integer valueType = 1;
	Integer format;
	Integer defaultType = 3;
	
	final CsvExporter owner;
	
	public Column(CsvExporter owner, String column, String key, Integer format) {
		this.owner = owner;
		// Here key and column both take the column argument, and value takes the key argument.
		this.key = column;
		this.column = column;
		this.value = key;
		this.format = format;
	}
	
	public Column(CsvExporter owner, String title, String column, String key, Integer format) {
		this.owner = owner;
		this.key = title;
		this.column = column;
		this.value = key;
		this.format = format;
	}
}
