/*
 * Builds a tab-navigation action bar with one tab for each entry of the other_apps_tabs string
 * array, and each tab is tagged with its index. Selecting a tab puts a new OtherAppsFragment into
 * the other_apps_content container and passes it that index as the "tab" argument. Unselecting or
 * reselecting a tab does nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.R;

/**
 * The other editions of the app, one tab each (OtherAppsFragment): trial, pro and the sync
 * (multi-user) edition.
 */
public class OtherAppsActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_apps);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		String[] editions = getResources().getStringArray(R.array.other_apps_tabs);
		// The action bar selects the first tab added, which calls onTabSelected, so the first
		// edition's fragment appears without a tap.
		for (int i = 0; i < editions.length; i++) {
			// The tag is the tab's position, so the third tab carries 2; onTabSelected casts it
			// back to Integer, so it must stay an Integer.
			bar.addTab(bar.newTab().setText(editions[i]).setTag(Integer.valueOf(i)).setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		Bundle args = new Bundle();
		args.putInt("tab", ((Integer) tab.getTag()).intValue());
		OtherAppsFragment fragment = new OtherAppsFragment();
		fragment.setArguments(args);
		// The replace is only queued on the transaction the action bar passes in, and it is not
		// committed here.
		transaction.replace(R.id.other_apps_content, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}
}
