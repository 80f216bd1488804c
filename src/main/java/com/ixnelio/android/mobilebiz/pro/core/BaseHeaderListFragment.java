/*
 * Base for list fragments that, besides the session state loaded in onCreate, can put a clickable
 * header row above the list. createHeaderView inflates the header layout, attaches click and
 * long-click listeners that point back to this fragment, and registers the row with the list view.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;

public abstract class BaseHeaderListFragment extends ListFragment {
	protected TransactionStore session;
	protected SharedPreferences prefs;
	protected Company dataStore;
	protected DecimalFormat currencyFormat, quantityFormat;

	/**
	 * Static and empty, so a header tap does nothing, and the listener calls this class's version
	 * by name rather than a subclass's.
	 */
	protected static void onHeaderClick() {
	}

	/**
	 * Needs the list view to exist, so call it once the fragment's view is created; every call
	 * adds one more header row.
	 */
	protected final View createHeaderView() {
		final View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.row_header_sales_bills, null);
		headerView.setOnClickListener(new HeaderClickListener(this));
		// The long-click listener consumes the press, so a long press on the header triggers
		// nothing else.
		headerView.setOnLongClickListener(new HeaderLongClickListener(this));
		getListView().addHeaderView(headerView);
		return headerView;
	}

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
		session = ((MyApplication) getActivity().getApplication()).getTransactionStore();
		currencyFormat = AppUtils.getCurrencyFormat(session);
		quantityFormat = AppUtils.getCurrencyFormatNoSymbol(session);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		dataStore = session.getDefaultCompanyRecord();
	}
}
