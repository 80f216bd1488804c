package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class DefaultTermsOrderChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubDefaultTerms activity;

	DefaultTermsOrderChangeListener(PreferencesSubDefaultTerms terms) {
		activity = terms;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataSource.saveSetting(activity.company.getId(), "co_termdays_order", "" + obj);
		activity.company = activity.dataSource.getCompany(activity.company.getId());
		activity.updateSummaries();
		return true;
	}
}
