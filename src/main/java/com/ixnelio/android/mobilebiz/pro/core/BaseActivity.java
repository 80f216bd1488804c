/*
 * Base for the plain action-bar screens. On creation it takes the shared TransactionStore from the
 * application, the default company record, the default preferences and the currency format, and
 * keeps them in fields under the names its subclasses read.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class BaseActivity extends SherlockActivity {
	public MyApplication app;
	public TransactionStore db, dao, session;
	public Company company, settings, sessionInfo;
	public SharedPreferences preferences;
	public DecimalFormat decimalFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		db = dao = session = app.getTransactionStore();
		company = settings = sessionInfo = db.getDefaultCompanyRecord();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		decimalFormat = AppUtils.getCurrencyFormat(db);
	}

	public void onSaveClick(View view) {
	}

	public void onDeleteClick(View view) {
	}

	public void onCancelClick(View view) {
		finish();
	}
}
