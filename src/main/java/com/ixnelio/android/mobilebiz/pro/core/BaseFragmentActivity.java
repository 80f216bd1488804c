/*
 * Base for the fragment-capable action-bar screens (edit screens, reports). On creation it takes
 * the shared TransactionStore, the default company record, the preferences and the currency
 * format into fields under the names its subclasses read. Cancel closes the screen; the title
 * helpers write to the action bar.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportDao;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class BaseFragmentActivity extends SherlockFragmentActivity {
	public MyApplication app;
	public TransactionStore db, dao, store, dataManager;
	public Company company, settings, companySettings, accountId;
	public SharedPreferences prefs, preferences;
	public DecimalFormat numberFormat;
	// the same under the names the report screens read
	public TransactionStore dataProvider;
	public Company session;
	public ReportDao reportDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		db = dao = store = dataManager = app.getTransactionStore();
		company = settings = companySettings = accountId = db.getDefaultCompanyRecord();
		prefs = preferences = PreferenceManager.getDefaultSharedPreferences(this);
		numberFormat = AppUtils.getCurrencyFormat(db);
		dataProvider = db;
		session = company;
		reportDao = new ReportDao(db);
	}

	public void onSaveClick(View view) {
	}

	public void onDeleteClick(View view) {
	}

	public void onCancelClick(View view) {
		finish();
	}

	protected final void setScreenTitle(int resId) {
		getSupportActionBar().setTitle(resId);
	}

	protected final void setScreenSubtitle(int resId) {
		getSupportActionBar().setSubtitle(resId);
	}

	/** The launching intent's extras, copied as fragment arguments. */
	public static Bundle intentToFragmentArguments(Intent intent) {
		final Bundle arguments = new Bundle();
		if (intent != null && intent.getExtras() != null) {
			arguments.putAll(intent.getExtras());
		}
		return arguments;
	}
}
