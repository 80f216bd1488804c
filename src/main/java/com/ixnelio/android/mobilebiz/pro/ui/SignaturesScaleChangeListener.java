/*
 * Saves the signature scale for the current company as text and reloads the company record.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class SignaturesScaleChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubFeatureSignatures activity;

	SignaturesScaleChangeListener(PreferencesSubFeatureSignatures signatures) {
		activity = signatures;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		activity.dataSource.savePreference(activity.company.getId(), "co_sign_scale", "" + obj);
		// Reloading keeps company in step with what was just saved; returning true accepts the new
		// value.
		activity.company = activity.dataSource.getCompany(activity.company.getId(), true);
		return true;
	}
}
