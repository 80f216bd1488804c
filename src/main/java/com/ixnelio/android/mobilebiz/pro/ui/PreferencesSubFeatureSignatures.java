/*
 * Settings of the signature feature for the current company: whether signatures are captured, the
 * agreement text shown above the signature, and the printed size in percent of the screen. Each
 * preference shows the company's setting and hands changes to its listener, which saves it as
 * co_sign_enabled, co_sign_text or co_sign_scale and reloads the company.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubFeatureSignatures extends PreferenceActivity {

	TransactionStore dataSource;
	Company company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataSource = ((MyApplication) getApplication()).getTransactionStore();
		company = dataSource.getDefaultCompanyRecord();

		setTitle("Signatures");
		addPreferencesFromResource(R.xml.preferences_feature_signatures);

		CheckBoxPreference enabledPref = (CheckBoxPreference) findPreference("sign_enabled");
		enabledPref.setChecked(company.getBoolean("co_sign_enabled", true));
		enabledPref.setOnPreferenceChangeListener(new SignaturesEnabledChangeListener(this));

		EditTextPreference textPref = (EditTextPreference) findPreference("sign_text");
		textPref.setText(company.getSetting("co_sign_text"));
		textPref.setOnPreferenceChangeListener(new SignaturesTextChangeListener(this));

		EditTextPreference scalePref = (EditTextPreference) findPreference("sign_scale_percentage");
		scalePref.setText(company.getSetting("co_sign_scale", "25"));
		scalePref.setOnPreferenceChangeListener(new SignaturesScaleChangeListener(this));
	}
}
