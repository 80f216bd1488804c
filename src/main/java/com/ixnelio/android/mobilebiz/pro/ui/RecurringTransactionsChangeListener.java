/*
 * Starts MemorizeService whenever the recurring transactions preference changes, whatever the new
 * value, and accepts the change.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.preference.Preference;

import com.ixnelio.android.mobilebiz.pro.services.MemorizeService;

final class RecurringTransactionsChangeListener implements
		Preference.OnPreferenceChangeListener {

	final PreferencesSubFeatureRecurringTransactions activity;

	RecurringTransactionsChangeListener(
			PreferencesSubFeatureRecurringTransactions recurringtransactions) {
		activity = recurringtransactions;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		// The value is not saved here; returning true lets the preference store it as usual.
		activity.startService(new Intent(activity, MemorizeService.class));
		return true;
	}
}
