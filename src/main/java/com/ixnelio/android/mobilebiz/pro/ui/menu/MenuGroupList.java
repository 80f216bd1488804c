package com.ixnelio.android.mobilebiz.pro.ui.menu;

import java.util.TreeMap;

public final class MenuGroupList {
	TreeMap<Integer, MenuItem2> groups;
	public static int[] highlightedIds = { 10 };

	MenuGroupList() {
		groups = new TreeMap<Integer, MenuItem2>();
	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final MenuItem2 getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public final MenuItem2 getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	public final MenuItem2 addGroup(String title, Integer type) {
		return addGroup(title, type, null, true);
	}

	public final MenuItem2 addGroup(String title, Integer type, Integer action, boolean showIndicator) {
		int id = groups.size();
		MenuItem2 group = new MenuItem2(this, title, id, action, type, null, showIndicator);
		groups.put(id, group);
		return group;
	}

	public final long getGroupId(int groupPosition) {
		return groups.get(groupPosition).id;
	}

}
