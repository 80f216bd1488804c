/*
 * Dashboard menu section holding a title, count, header and footer, with MenuEntry rows appended
 * in call order to a list that starts empty.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.ArrayList;

public final class MenuEntryGroup {

	public MenuEntryGroup(final DashboardActivity activity, final String title,
			final int count, final String header, final String footer) {

		this.activity = activity;
		this.entries = new ArrayList<MenuEntry>();
		this.title = title;
		// Stored exactly as passed; addEntry never updates it, so it can differ from
		// entries.size().
		this.count = count;
		this.header = header;
		this.footer = footer;
	}

	public final void addEntry(final MenuEntry entry) {
		this.entries.add(entry);
	}

	ArrayList<MenuEntry> entries;
	String title;
	int count;
	String header;
	String footer;
	final DashboardActivity activity;
}
