/*
 * Same base behaviour as the Sherlock-based fragment, built on the plain support Fragment:
 * onCreate fetches the application's session and fills prefs, the two number formats and the
 * default company record for subclasses. Home and cancel have working defaults; edit, save, delete
 * and search are no-ops to override.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class BaseFragment2 extends Fragment {
	public TransactionStore session;
	protected SharedPreferences prefs;
	protected DecimalFormat currencyFormat, quantityFormat;
	public Company dataStore;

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
		// getActivity must be non-null here and its application a MyApplication, or this line
		// throws.
		session = ((MyApplication) getActivity().getApplication()).getTransactionStore();
		currencyFormat = AppUtils.getCurrencyFormat(session);
		quantityFormat = AppUtils.getCurrencyFormatNoSymbol(session);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		dataStore = session.getDefaultCompanyRecord();
	}
}
