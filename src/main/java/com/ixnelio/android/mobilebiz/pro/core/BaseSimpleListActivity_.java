/*
 * Base for the company list screen: on creation it takes the shared TransactionStore; cancel
 * closes the screen.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockListActivity;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public abstract class BaseSimpleListActivity_ extends SherlockListActivity {
	public MyApplication app;
	public TransactionStore db;

	/**
	 * Static and empty, so a header tap does nothing; every instance shares it.
	 */
	protected static void handleHeaderClick() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		db = app.getTransactionStore();
	}

	public void onCancelClick(View view) {
		finish();
	}
}
