/*
 * Base for the plain list screens of a record (a customer's sales, payments, projects, notes...).
 * On creation it takes the shared TransactionStore, the default company, the preferences and the
 * currency format into fields under the names its subclasses read; addListHeader puts a header row
 * at list position 0.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class BaseSimpleListActivity extends SherlockListActivity {
	public MyApplication app;
	public TransactionStore db, dao;
	public Company session, settings, dateFormat;
	public SharedPreferences prefs;
	public DecimalFormat numberFormat, amountFormat;

	/**
	 * Static and empty, so a header tap does nothing, and the listener calls this class's version
	 * by name.
	 */
	protected static void onHeaderClick() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		db = dao = app.getTransactionStore();
		session = settings = dateFormat = db.getDefaultCompanyRecord();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		numberFormat = amountFormat = AppUtils.getCurrencyFormat(db);
	}

	/** Inflates the layout as the list's header row; taps and long presses on it do nothing. */
	protected final View addListHeader(int layoutId) {
		final View header = LayoutInflater.from(this).inflate(layoutId, null);
		header.setOnClickListener(new SimpleListClickListener(this));
		header.setOnLongClickListener(new SimpleListLongClickListener(this));
		getListView().addHeaderView(header);
		return header;
	}

	protected final void setTitleText(String text) {
		((TextView) findViewById(R.id.title_text)).setText(text);
	}
}
