package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class DefaultTermsEstimateChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubDefaultTerms activity;

	DefaultTermsEstimateChangeListener(PreferencesSubDefaultTerms terms) {
		activity = terms;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataSource.saveSetting(activity.company.getId(), "co_termdays_estimate", "" + obj);
		activity.company = activity.dataSource.getCompany(activity.company.getId());
		activity.updateSummaries();
		return true;
	}
}
