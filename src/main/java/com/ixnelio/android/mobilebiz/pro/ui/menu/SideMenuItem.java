/*
 * A node of the sliding side menu: a title, an icon, a type and an optional action code, with
 * child items kept in a TreeMap keyed 0, 1, 2 in the order they were added. performAction maps the
 * action code to a screen or link to open. For every code except 65 it then closes the sliding
 * menu back to the content. Children take the parent's owner and type, and their indicator is off.
 */
package com.ixnelio.android.mobilebiz.pro.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixnelio.android.mobilebiz.pro.ui.DropboxSettings;
import com.ixnelio.android.mobilebiz.pro.ui.ManageDataActivity;
import com.ixnelio.android.mobilebiz.pro.ui.OtherAppsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PreferencesSubFeatureRecurringTransactions;
import com.ixnelio.android.mobilebiz.pro.ui.PreferencesSubFeatureSignatures;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportsHomeActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.TreeMap;

public final class SideMenuItem {
	final MenuGroupList owner;
	/**
	 * Keyed by position, so iterating the map follows the order of the addChild calls.
	 */
	TreeMap<Integer, SideMenuItem> children;
	public String title;
	public Integer action;
	public int id;
	public Integer type;
	public Integer iconResource;
	boolean showIndicator;

	public SideMenuItem(MenuGroupList owner, String title, int id, Integer action, Integer type, Integer iconResource,
			boolean showIndicator) {
		this.owner = owner;
		this.children = new TreeMap<Integer, SideMenuItem>();
		this.title = title;
		this.action = action;
		this.id = id;
		this.type = type;
		this.iconResource = iconResource;
		this.showIndicator = showIndicator;
	}

	/**
	 * The new id is the current child count, so the first child gets 0 and the second gets 1.
	 */
	public final SideMenuItem addChild(String title, Integer action, Integer iconResource) {
		int id = children.size();
		SideMenuItem child = new SideMenuItem(owner, title, id, action, this.type, iconResource, false);
		children.put(id, child);
		return child;
	}

	public final void performAction(Activity activity, SlidingMenu menu) {
		// An item without an action does nothing when tapped.
		if (action == null)
			return;

		switch (action) {
		// Each case opens its target and then slides the menu shut with showContent(false), so the
		// new screen is visible.
		case 10:
			AppUtils.openHomeScreen(activity);
			menu.showContent(false);
			break;
		case 11:
			AppUtils.openSalesList(activity, null);
			menu.showContent(false);
			break;
		case 12:
			AppUtils.openContacts(activity, 2);
			menu.showContent(false);
			break;
		case 13:
			AppUtils.openProducts(activity);
			menu.showContent(false);
			break;
		case 21:
			AppUtils.openReportsHome(activity, ReportsHomeActivity.TAB_DASHBOARD);
			menu.showContent(false);
			break;
		case 22:
			AppUtils.openReportsHome(activity, ReportsHomeActivity.TAB_TOP_LISTS);
			menu.showContent(false);
			break;
		case 23:
			AppUtils.openReportsHome(activity, ReportsHomeActivity.TAB_ITEMS);
			menu.showContent(false);
			break;
		case 38:
			// FLAG_ACTIVITY_CLEAR_TOP brings back an instance already on the back stack and closes
			// the screens above it, instead of stacking a second copy.
			Intent intentRecurringTx = new Intent(activity, PreferencesSubFeatureRecurringTransactions.class);
			intentRecurringTx.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intentRecurringTx);
			menu.showContent(false);
			break;
		case 37:
			AppUtils.openCustomerStatement(activity, 0L, true);
			menu.showContent(false);
			break;
		case 36:
			AppUtils.openMBQBH(activity);
			menu.showContent(false);
			break;
		case 33:
			Intent intentSigs = new Intent(activity, PreferencesSubFeatureSignatures.class);
			intentSigs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intentSigs);
			menu.showContent(false);
			break;
		case 34:
			AppUtils.openBarcodeScanner(activity);
			menu.showContent(false);
			break;
		case 35:
			AppUtils.openCompanies(activity);
			menu.showContent(false);
			break;
		case 41:
			AppUtils.openListsMenu(activity);
			menu.showContent(false);
			break;
		case 43:
			Intent intentData = new Intent(activity, ManageDataActivity.class);
			intentData.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intentData);
			menu.showContent(false);
			break;
		case 42:
			AppUtils.openPreferences(activity);
			menu.showContent(false);
			break;
		case 65:
			// The only action that leaves the sliding menu open.
			AppUtils.openScreens(activity);
			break;
		case 44:
			// Started without CLEAR_TOP, unlike the other screens this method opens directly.
			Intent intent = new Intent(activity, DropboxSettings.class);
			activity.startActivity(intent);
			menu.showContent(false);
			break;
		case 64:
			Intent intentOtherApps = new Intent(activity, OtherAppsActivity.class);
			intentOtherApps.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intentOtherApps);
			menu.showContent(false);
			break;
		case 61:
			AppUtils.openAbout(activity);
			menu.showContent(false);
			break;
		case 63:
			// Opens the support page in whatever app handles web links.
			Intent i6 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example/app"));
			activity.startActivity(i6);
			menu.showContent(false);
			break;
		case 62:
			// If starting the store page throws, for example when no app handles market links, the
			// exception is dropped and the menu still closes.
			try {
				String pname = activity.getPackageName();
				// Opens the store page of this app's own package; the flags keep that page out of
				// the history and clear it when the task is reset.
				Intent iReview = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname));
				iReview.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				activity.startActivity(iReview);
			} catch (Exception molle) {
			}
			menu.showContent(false);
			break;
		}
	}

	@Override
	public final String toString() {
		// Lists the title, action, type, icon and indicator; the id, owner and children are left
		// out.
		StringBuilder sb = new StringBuilder();
		sb.append("title(" + title + ") ");
		sb.append("action(" + action + ") ");
		sb.append("type(" + type + ") ");
		sb.append("iconResource(" + iconResource + ") ");
		sb.append("showIndicator(" + showIndicator + ") ");
		return sb.toString();
	}
}
