/*
 * Base for the tabbed record screens. It is a plain TabActivity, so subclasses can override the
 * native menu callbacks and hand them to their own ActionBarSherlock wrapper, which calls back the
 * Sherlock overloads declared here. On creation it takes the shared TransactionStore, the default
 * company, the preferences and the currency format under the names its subclasses read.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.app.TabActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class BaseTabActivity extends TabActivity implements
		ActionBarSherlock.OnCreateOptionsMenuListener, ActionBarSherlock.OnOptionsItemSelectedListener {
	public MyApplication app;
	public TransactionStore transactionStore, customRecordDao;
	public Company company, settings;
	public SharedPreferences prefs, preferences;
	public DecimalFormat amountFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		transactionStore = customRecordDao = app.getTransactionStore();
		company = settings = transactionStore.getDefaultCompanyRecord();
		prefs = preferences = PreferenceManager.getDefaultSharedPreferences(this);
		amountFormat = AppUtils.getCurrencyFormat(transactionStore);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public void onEditClick(View view) {
	}

	/** A tab's indicator: its label in the tab layout. */
	protected final View createTabIndicator(int labelId) {
		final View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.text1)).setText(labelId);
		return indicator;
	}
}
