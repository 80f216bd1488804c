/*
 * Plain data holder for one dashboard menu row: a title, an int id, a value and a label, plus the
 * owning dashboard activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public final class MenuEntry {

	public MenuEntry(final DashboardActivity activity, final String title,
			final int id, final String value, final String label) {
		
		this.activity = activity;
		this.title = title;
		this.value = value;
		this.id = id;
		this.label = label;
	}

	String title;
	int id;
	String value;
	String label;
	final DashboardActivity activity;
}
