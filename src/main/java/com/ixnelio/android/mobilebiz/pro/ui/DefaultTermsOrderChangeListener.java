/*
 * Saves the default order term days for the current company, reloads the company record and
 * refreshes the term summaries on PreferencesSubDefaultTerms.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class DefaultTermsOrderChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubDefaultTerms activity;

	DefaultTermsOrderChangeListener(PreferencesSubDefaultTerms terms) {
		activity = terms;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataService.savePreference(activity.companyInfo.getId(), "co_termdays_order", "" + obj);
		// The reload comes after the save so that refreshTermsSummaries sees the updated
		// companyInfo; returning true accepts the new value.
		activity.companyInfo = activity.dataService.getCompany(activity.companyInfo.getId(), true);
		activity.refreshTermsSummaries();
		return true;
	}
}
