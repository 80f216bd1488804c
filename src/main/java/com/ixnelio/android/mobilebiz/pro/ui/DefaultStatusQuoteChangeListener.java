package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class DefaultStatusQuoteChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubDefaultStatus activity;

	DefaultStatusQuoteChangeListener(PreferencesSubDefaultStatus status) {
		activity = status;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataSource.saveSetting(activity.company.getId(), "co_def_statusquote", "" + obj);
		activity.company = activity.dataSource.getCompany(activity.company.getId());
		PreferencesSubDefaultStatus.access$800(activity);
		return true;
	}
}
