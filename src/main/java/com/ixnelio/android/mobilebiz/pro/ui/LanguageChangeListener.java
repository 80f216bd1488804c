package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class LanguageChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubLanguage activity;

	LanguageChangeListener(PreferencesSubLanguage language) {
		activity = language;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataSource.saveSetting(activity.company.getId(), "co_tpl_lang", "" + obj);
		activity.languagePreference.setTitle(activity.getLanguageName("" + obj));
		activity.company = activity.dataSource.getCompany(activity.company.getId());
		return true;
	}
}
