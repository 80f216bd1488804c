/*
 * Holds the menu's top-level groups in a TreeMap keyed by insertion index, so position, key and
 * group id are the same: the first addGroup gets 0, the next gets 1, and so on. Looking up a
 * position that was never added returns null from the map.
 */
package com.ixnelio.android.mobilebiz.pro.ui.menu;

import java.util.TreeMap;

public final class MenuGroupList {
	TreeMap<Integer, SideMenuItem> groups;
	/**
	 * Group types whose taps MenuAdapter consumes, so such a group does not expand or collapse.
	 */
	public static int[] highlightedIds = { 10 };

	MenuGroupList() {
		groups = new TreeMap<Integer, SideMenuItem>();
	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final SideMenuItem getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public final SideMenuItem getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	/**
	 * Shorthand for a group with no action and a visible indicator.
	 */
	public final SideMenuItem addGroup(String title, Integer type) {
		return addGroup(title, type, null, true);
	}

	public final SideMenuItem addGroup(String title, Integer type, Integer action, boolean showIndicator) {
		// The new key is the current size, which stays unique as long as no group is removed.
		int id = groups.size();
		SideMenuItem group = new SideMenuItem(this, title, id, action, type, null, showIndicator);
		groups.put(id, group);
		return group;
	}

	public final long getGroupId(int groupPosition) {
		return groups.get(groupPosition).id;
	}

}
