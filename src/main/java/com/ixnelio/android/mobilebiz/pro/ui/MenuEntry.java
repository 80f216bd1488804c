package com.ixnelio.android.mobilebiz.pro.ui;

public final class MenuEntry {

	public MenuEntry(final DashboardActivity activity, final String title,
			final int id, final String label, final String value) {
		
		this.activity = activity;
		this.title = title;
		this.value = label;
		this.id = id;
		this.label = value;
	}

	String title;
	int id;
	String value;
	String label;
	final DashboardActivity activity;
}
