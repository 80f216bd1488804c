/*
 * Loads the sale-totals preference XML under the title "Sale totals"; no listeners or company
 * settings are wired here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;

public class PreferencesSubSaleTotals extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("Sale totals");

		this.addPreferencesFromResource(R.xml.preferences_printing_saletotals);
	}
}
