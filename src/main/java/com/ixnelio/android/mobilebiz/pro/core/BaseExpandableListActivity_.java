/*
 * Base for the home screen's expandable list. It is a plain ExpandableListActivity, so the
 * subclass can override the native menu callbacks and hand them to its own ActionBarSherlock
 * wrapper, which calls back the Sherlock overloads declared here. On creation it takes the shared
 * TransactionStore, the default company and the preferences.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.app.ExpandableListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public abstract class BaseExpandableListActivity_ extends ExpandableListActivity implements
		ActionBarSherlock.OnCreateOptionsMenuListener, ActionBarSherlock.OnOptionsItemSelectedListener {
	public MyApplication app;
	public TransactionStore db;
	public Company company;
	public SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		db = app.getTransactionStore();
		company = db.getDefaultCompanyRecord();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
