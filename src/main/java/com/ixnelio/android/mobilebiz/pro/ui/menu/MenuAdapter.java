/*
 * Turns a MenuGroupList into the rows of the sliding menu's ExpandableListView and handles taps on
 * those rows. The list view asks for counts, ids and row views through the
 * BaseExpandableListAdapter methods, and each one is looked up by position in the shared
 * MenuGroupList. A tap calls the item's performAction with the activity and the SlidingMenu. Each
 * time a group row is drawn, its expanded flag is written to the default shared preferences under
 * "c_" plus its position, and SideMenu reads those flags back when it next builds the menu.
 */
package com.ixnelio.android.mobilebiz.pro.ui.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.ui.Screens;
import com.slidingmenu.lib.SlidingMenu;

public final class MenuAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private Activity activity;
	private MenuGroupList groups;
	private SlidingMenu menu;
	/**
	 * Compared with each row's action to choose between the highlighted background and the plain
	 * one.
	 */
	private Integer selectedType;

	private Drawable expandIcon;
	private Drawable nextIcon;
	/**
	 * The activity's default shared preferences, the same store SideMenu reads the saved group
	 * states from.
	 */
	private SharedPreferences prefs;

	public MenuAdapter(Activity activity, SlidingMenu menu, MenuGroupList groups, Integer selectedType) {
		this.menu = menu;
		this.groups = groups;
		this.activity = activity;
		this.selectedType = selectedType;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Both indicator drawables are loaded once here and reused for every group row.
		expandIcon = activity.getResources().getDrawable(R.drawable.actbar_navigation_s_expand);
		nextIcon = activity.getResources().getDrawable(R.drawable.actbar_navigation_s_next);
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return groups.getChild(groupPosition, childPosition);
	}

	/**
	 * The id comes from the item's own id field, and hasStableIds returns true, so an item's id
	 * must stay the same while the adapter is in use.
	 */
	public final long getChildId(int groupPosition, int childPosition) {
		final SideMenuItem child = (SideMenuItem) getChild(groupPosition, childPosition);
		return child.id;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Each call inflates a new child row from the layout.
		final View view = (View) activity.getLayoutInflater().inflate(R.layout.slidingmenu_expandable_child, null);
		final SideMenuItem item = (SideMenuItem) getChild(groupPosition, childPosition);

		final ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
		final Integer iconResource = item.iconResource;
		// An item with no icon sets the ImageView to GONE rather than leaving it empty, so the
		// icon takes no space.
		if (iconResource != null)
			ivIcon.setImageDrawable(activity.getResources().getDrawable(iconResource));
		else
			ivIcon.setVisibility(View.GONE);

		// An unselected child gets the gray state background, while an unselected group gets the
		// black one.
		if (item.action == selectedType)
			view.setBackgroundResource(Screens.getAndroidStateColorDrawable(activity));
		else
			view.setBackgroundResource(Screens.getGrayStateColorDrawable(activity));

		final String title = item.title;
		final TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setText(title);

		return view;
	}

	public final int getChildrenCount(int groupPosition) {
		// If no group exists at this position, getGroup returns null and reading children throws a
		// NullPointerException.
		SideMenuItem group = (SideMenuItem) getGroup(groupPosition);
		return group.children.size();
	}

	public final Object getGroup(int groupPosition) {
		return groups.getGroup(groupPosition);
	}

	public final int getGroupCount() {
		return (groups.getGroupCount());
	}

	public final long getGroupId(int groupPosition) {
		return (groups.getGroupId(groupPosition));
	}

	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final SideMenuItem item = groups.getGroup(groupPosition);
		final View view;
		// A group with an icon uses the child layout, so it looks like a child row; the drop and
		// icon lookups below are null-checked so either layout works.
		if (item.iconResource == null)
			view = (View) activity.getLayoutInflater().inflate(R.layout.slidingmenu_expandable_group, null);
		else
			view = (View) activity.getLayoutInflater().inflate(R.layout.slidingmenu_expandable_child, null);

		final ImageView ivIndicator = (ImageView) view.findViewById(R.id.drop);
		if (ivIndicator != null) {
			// An expanded group shows expandIcon and a collapsed one shows nextIcon; showIndicator
			// then decides whether the indicator is shown at all.
			if (isExpanded)
				ivIndicator.setImageDrawable(expandIcon);
			else
				ivIndicator.setImageDrawable(nextIcon);

			if (item.showIndicator)
				ivIndicator.setVisibility(View.VISIBLE);
			else
				ivIndicator.setVisibility(View.GONE);
		}

		final ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
		if (ivIcon != null) {
			final Integer iconResource = item.iconResource;
			if (iconResource != null)
				ivIcon.setImageDrawable(activity.getResources().getDrawable(iconResource));
			else
				ivIcon.setVisibility(View.GONE);
		}

		final TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setText(item.title);

		if (item.action == selectedType)
			view.setBackgroundResource(Screens.getAndroidStateColorDrawable(activity));
		else
			view.setBackgroundResource(Screens.getBlackStateColorDrawable(activity));

		// remember the expanded state of each group
		prefs.edit().putBoolean("c_" + groupPosition, isExpanded).commit();

		return view;
	}

	public final boolean hasStableIds() {
		return true;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returning true tells the list view that the click has been handled.
	 */
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		final SideMenuItem menuItem = (SideMenuItem) getChild(groupPosition, childPosition);
		menuItem.performAction(activity, menu);
		return true;
	}

	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// The item's action always runs first; the return value then decides whether the list
		// view's default expand or collapse still happens.
		SideMenuItem menuItem = groups.getGroup(groupPosition);
		menuItem.performAction(activity, menu);
		int[] highlights = MenuGroupList.highlightedIds;
		// Returns true, which consumes the click and leaves the group's expansion as it is, only
		// when the group's type is listed in highlightedIds. For example, the type-10 group does
		// not toggle when tapped, while a type-20 group gets false and toggles.
		for (int i = 0; i < highlights.length; i++) {
			int id2 = highlights[i];
			if (menuItem.type != null && menuItem.type == id2) {
				return true;
			}
		}
		return false;
	}

}
