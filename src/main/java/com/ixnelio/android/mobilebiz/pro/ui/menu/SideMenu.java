/*
 * Builds the left sliding menu for an activity: it configures a SlidingMenu, fills a MenuGroupList
 * with five fixed groups and their children, and binds that list to the ExpandableListView through
 * a MenuAdapter that also handles clicks. The constructor then decides which groups start
 * expanded, using the expanded argument, an always-open first group, and the "c_" flags that
 * MenuAdapter saves in the default shared preferences. release toggles the menu open or closed.
 */
package com.ixnelio.android.mobilebiz.pro.ui.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.slidingmenu.lib.SlidingMenu;

public final class SideMenu {
	private Company info;
	private Activity activity;
	private SlidingMenu menu;
	/**
	 * Passed to MenuAdapter so the row whose action matches is drawn highlighted.
	 */
	private Integer selected;

	public SideMenu(Activity activity, Company info, Integer selected, Integer expanded) {
		this.activity = activity;
		this.info = info;
		this.selected = selected;
		this.menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		// attachToActivity and setMenu run before the R.id.list lookup below, which searches the
		// activity's views.
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_);

		String myBusiness;
		// The company name, uppercased, heads the first group; if the name fails
		// AppUtils.isNotEmpty, a fixed title is used instead.
		if (AppUtils.isNotEmpty(info.getCompanyName()))
			myBusiness = info.getCompanyName().toUpperCase();
		else
			myBusiness = "MY COMPANY";

		// initialize list and add the groups/children
		MenuGroupList menuGroups = new MenuGroupList();

		// Type 10 is in MenuGroupList.highlightedIds, so tapping this header runs its action, 35,
		// without collapsing it, and showIndicator false hides its arrow.
		SideMenuItem myBusinessGroup = menuGroups.addGroup(myBusiness, 10, 35, false);
		myBusinessGroup.addChild("Home", 10, R.drawable.actbar_home);
		myBusinessGroup.addChild("Sales", 11, R.drawable.actbar_calculator);
		myBusinessGroup.addChild("Customers", 12, R.drawable.actbar_person);
		myBusinessGroup.addChild("Items", 13, R.drawable.actbar_box);

		// Groups get positions 0 to 4 in the order they are added here, and the expansion code
		// below relies on that order.
		SideMenuItem reportsGroup = menuGroups.addGroup("REPORTS", 20);
		reportsGroup.addChild("Dashboard", 21, R.drawable.actbar_barchart);
		reportsGroup.addChild("Summary reports", 22, R.drawable.actbar_barchart);
		reportsGroup.addChild("Saved reports", 23, R.drawable.actbar_barchart);

		SideMenuItem featuresGroup = menuGroups.addGroup("FEATURES", 30);
		featuresGroup.addChild("Signatures", 33, R.drawable.actbar_signature);
		featuresGroup.addChild("Statements", 37, R.drawable.actbar_content_copy);
		featuresGroup.addChild("Scan barcodes", 34, R.drawable.actbar_barcode);
		featuresGroup.addChild("Multiple companies", 35, R.drawable.actbar_building);
		featuresGroup.addChild("Recurring invoices", 38, R.drawable.actbar_redo);
		featuresGroup.addChild("QuickBooks", 36, R.drawable.actbar_content_copy);

		SideMenuItem toolsGroup = menuGroups.addGroup("TOOLS", 40);
		toolsGroup.addChild("Lists", 41, R.drawable.actbar_list);
		toolsGroup.addChild("Settings", 42, R.drawable.actbar_action_settings);
		toolsGroup.addChild("Manage data", 43, R.drawable.actbar_database);
		toolsGroup.addChild("Dropbox", 44, R.drawable.actbar_dropbox);
		toolsGroup.addChild("UI options", 65, R.drawable.actbar_colors_grid);

		SideMenuItem aboutGroup = menuGroups.addGroup("ABOUT", 60);
		aboutGroup.addChild("What's new", 61, R.drawable.actbar_iphone);
		aboutGroup.addChild("Sync version", 64, R.drawable.actbar_content_copy);
		aboutGroup.addChild("Send review", 62, R.drawable.actbar_rating_good);
		aboutGroup.addChild("Help", 63, R.drawable.actbar_lightbulb);

		ExpandableListView listView = (ExpandableListView) this.activity.findViewById(R.id.list);
		MenuAdapter adapter = new MenuAdapter(this.activity, this.menu, menuGroups, this.selected);
		listView.setAdapter(adapter);
		// The same adapter serves as the data source and as both click listeners.
		listView.setOnChildClickListener(adapter);
		listView.setOnGroupClickListener(adapter);
		
		if (expanded != null) {
			// Maps a group type to the position it was added at: 20 to 1, 30 to 2, and 60 to 4.
			// Any other value, including 40, leaves -1 and expands nothing here.
			int groupNumber = -1;
			if (expanded == 20)
				groupNumber = 1;
			else if (expanded == 30)
				groupNumber = 2;
			else if (expanded == 60)
				groupNumber = 4;

			if (groupNumber >= 0)
				listView.expandGroup(groupNumber);
		}

		// the first group is always expanded; the others restore their saved state
		listView.expandGroup(0);
		// These keys match what MenuAdapter.getGroupView writes. With nothing saved, only groups 0
		// and 3 open, because c_3 defaults to true. Groups are only ever expanded here, so a saved
		// false cannot close a group already opened by expanded.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		boolean c_1 = prefs.getBoolean("c_1", false);
		boolean c_2 = prefs.getBoolean("c_2", false);
		boolean c_3 = prefs.getBoolean("c_3", true);
		boolean c_4 = prefs.getBoolean("c_4", false);
		if (c_1) {
			listView.expandGroup(1);
		}
		if (c_2) {
			listView.expandGroup(2);
		}
		if (c_3) {
			listView.expandGroup(3);
		}
		if (c_4) {
			listView.expandGroup(4);
		}

	}

	/**
	 * Switches the sliding menu between open and closed.
	 */
	public final void release() {
		this.menu.toggle();
	}
}
