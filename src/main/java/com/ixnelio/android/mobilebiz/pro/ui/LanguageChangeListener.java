/*
 * Saves the selected template language for the company, shows its name as the preference title and
 * reloads the company record.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class LanguageChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubLanguage activity;

	LanguageChangeListener(PreferencesSubLanguage language) {
		activity = language;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataManager.savePreference(activity.companySettings.getId(), "co_tpl_lang", "" + obj);
		// The title is built from obj because Android calls this listener before the preference
		// stores the new value.
		activity.languagePref.setTitle(activity.getLanguageName("" + obj));
		activity.companySettings = activity.dataManager.getCompany(activity.companySettings.getId(), true);
		return true;
	}
}
