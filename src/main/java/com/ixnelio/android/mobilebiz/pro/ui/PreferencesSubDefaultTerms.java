/*
 * Settings screen for the default payment terms, in days, on invoices, quotes and sales orders,
 * shown as three text preferences. Each preference gets its own change listener object built with
 * this activity. refreshTermsSummaries copies the company's stored day counts into the fields and
 * their titles. onCreate loads the default company record and binds the three preferences before
 * it runs refreshTermsSummaries.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubDefaultTerms extends PreferenceActivity {
	
	/**
	 * Assigned in onCreate; refreshTermsSummaries dereferences them, so it cannot run any earlier.
	 */
	private EditTextPreference	invoiceTermsPref, quoteTermsPref, orderTermsPref;
	TransactionStore dataService;
	Company companyInfo;
	/**
	 * Constructed with the activity as it is created, before onCreate binds the preferences.
	 */
	Preference.OnPreferenceChangeListener	invoiceTermsListener	= new DefaultTermsInvoiceChangeListener(this);
	Preference.OnPreferenceChangeListener	quoteTermsListener		= new DefaultTermsEstimateChangeListener(this);
	Preference.OnPreferenceChangeListener	orderTermsListener		= new DefaultTermsOrderChangeListener(this);
	
	/**
	 * Package-visible and final, so it can be called from within the package but cannot be
	 * overridden.
	 */
	final void refreshTermsSummaries() {
		String invoiceTermDays = companyInfo.getValue("co_termdays_invoice");
		String estimateTermDays = companyInfo.getValue("co_termdays_estimate");
		String orderTermDays = companyInfo.getValue("co_termdays_order");

		invoiceTermsPref.setText(invoiceTermDays);
		quoteTermsPref.setText(estimateTermDays);
		orderTermsPref.setText(orderTermDays);

		// A value of "30" gives the title "On invoices  > 30 days" with two spaces, since both
		// pieces carry one; a blank value leaves just "On invoices ".
		invoiceTermsPref.setTitle("On invoices " + (AppUtils.isNotBlank(invoiceTermDays) ? (" > " + invoiceTermDays + " days") : ""));
		quoteTermsPref.setTitle("On quotes " + (AppUtils.isNotBlank(estimateTermDays) ? (" > " + estimateTermDays + " days") : ""));
		orderTermsPref.setTitle("On sales orders " + (AppUtils.isNotBlank(orderTermDays) ? (" > " + orderTermDays + " days") : ""));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataService = ((MyApplication) getApplication()).getTransactionStore();
		// Read once here, so the titles show the record as it was loaded when the screen was
		// created.
		companyInfo = dataService.getDefaultCompanyRecord();
		
		setTitle("Default terms");
		addPreferencesFromResource(R.xml.preferences_invoicing_terms);

		invoiceTermsPref = (EditTextPreference) findPreference("terms_invoice");
		quoteTermsPref = (EditTextPreference) findPreference("terms_quote");
		orderTermsPref = (EditTextPreference) findPreference("terms_order");

		invoiceTermsPref.setOnPreferenceChangeListener(invoiceTermsListener);
		quoteTermsPref.setOnPreferenceChangeListener(quoteTermsListener);
		orderTermsPref.setOnPreferenceChangeListener(orderTermsListener);

		refreshTermsSummaries();
	}
}
