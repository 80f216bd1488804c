/*
 * Saves whether signatures are enabled for the current company and reloads the company record.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SignaturesEnabledChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubFeatureSignatures activity;

	SignaturesEnabledChangeListener(PreferencesSubFeatureSignatures signatures) {
		activity = signatures;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		// The Boolean from the checkbox preference is stored as the text of booleanToInt, and the
		// cast throws if the preference supplies anything other than a Boolean.
		activity.dataSource.savePreference(activity.company.getId(), "co_sign_enabled", ""
				+ AppUtils.booleanToInt(((Boolean) obj).booleanValue()));
		// Reloading keeps company in step with what was just saved for later reads on this screen.
		activity.company = activity.dataSource.getCompany(activity.company.getId(), true);
		return true;
	}
}
