/*
 * Base for action-bar fragments that, on creation, take the shared session from the application
 * and cache preferences, the currency and quantity formats and the default company record in
 * public fields for subclasses. Click handlers give common buttons a default: home and cancel act,
 * while edit, save, delete and search do nothing until overridden.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportDao;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class BaseFragment extends SherlockFragment {
	public TransactionStore session;
	public SharedPreferences prefs;
	public Company dataStore;
	public DecimalFormat currencyFormat, quantityFormat;
	// the same under the names the report fragments read
	public TransactionStore dataAccess, dataProvider;
	public ReportDao reportDao;
	public Company companyAccount;
	public SharedPreferences preferences;
	public DecimalFormat amountFormat, decimalFormat;

	public void onEditClick(View context) {

	}

	public void onSaveClick(View context) {

	}

	public void onDeleteClick(View context) {

	}

	public void onSearchClick(View context) {

	}

	public void onHomeClick(View context) {
		AppUtils.openHomeScreen(getActivity());
	}

	public void onCancelClick(View context) {
		getActivity().finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host's application to be MyApplication; any other class throws
		// ClassCastException here.
		session = ((MyApplication) getActivity().getApplication()).getTransactionStore();
		currencyFormat = AppUtils.getCurrencyFormat(session);
		quantityFormat = AppUtils.getCurrencyFormatNoSymbol(session);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		dataStore = session.getDefaultCompanyRecord();
		dataAccess = dataProvider = session;
		reportDao = new ReportDao(session);
		companyAccount = dataStore;
		preferences = prefs;
		amountFormat = decimalFormat = currencyFormat;
	}
}
