/*
 * Saves a changed default quote status for the current company, reloads the company record and
 * reapplies the default status values on PreferencesSubDefaultStatus.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class DefaultStatusQuoteChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubDefaultStatus activity;

	DefaultStatusQuoteChangeListener(PreferencesSubDefaultStatus status) {
		activity = status;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataService.savePreference(activity.companyInfo.getId(), "co_def_statusquote", "" + obj);
		// The reload runs after the save so that companyInfo holds the stored value before the
		// screen is refreshed; returning true lets the preference keep the new value.
		activity.companyInfo = activity.dataService.getCompany(activity.companyInfo.getId(), true);
		PreferencesSubDefaultStatus.applyDefaultStatusValues(activity);
		return true;
	}
}
