/*
 * Settings of recurring transactions: one switch, recurring_enabled, that turns the automatic
 * creation of due recurring transactions on or off. Its change listener starts the service again,
 * so it reads the new value at once.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;

public class PreferencesSubFeatureRecurringTransactions extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Recurring transactions");
		addPreferencesFromResource(R.xml.preferences_feature_recurring);
		findPreference("recurring_enabled").setOnPreferenceChangeListener(new RecurringTransactionsChangeListener(this));
	}
}
