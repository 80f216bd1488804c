package com.ixnelio.android.mobilebiz.pro.ui.reports;

/**
 * A saved report shown on the home dashboard: its title, its type and, for reports flagged for a
 * summary count, the number of rows it holds.
 */
public final class DashboardReportItem {
	private final long id;
	private final int type;
	private final String name;
	private final boolean valueShown;
	private final long value;

	public DashboardReportItem(long id, int type, String name, boolean valueShown, long value) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.valueShown = valueShown;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public boolean isValueShown() {
		return valueShown;
	}

	public long getValue() {
		return value;
	}
}
