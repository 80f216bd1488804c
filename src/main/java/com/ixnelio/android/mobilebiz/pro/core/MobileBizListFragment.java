/*
 * Base for list fragments that load the shared session in onCreate and keep state derived from it
 * for subclasses: default preferences, a currency format, a quantity format without symbol and the
 * default company record. Home opens the home screen, cancel finishes the host activity, and the
 * remaining click hooks are empty until overridden.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class MobileBizListFragment extends ListFragment {
	public TransactionStore session;
	protected SharedPreferences prefs;
	protected DecimalFormat currencyFormat, quantityFormat;
	public Company dataStore;
	// the same under the names the report lists read
	public TransactionStore dataAccess;
	public Company companyAccount;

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
		// All the fields stay null until this runs, so subclasses must not read them earlier; the
		// cast needs a MyApplication.
		session = ((MyApplication) getActivity().getApplication()).getTransactionStore();
		currencyFormat = AppUtils.getCurrencyFormat(session);
		quantityFormat = AppUtils.getCurrencyFormatNoSymbol(session);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		dataStore = session.getDefaultCompanyRecord();
		dataAccess = session;
		companyAccount = dataStore;
	}
}
