/*
 * Loads the sale-columns preference XML under the title "Sale columns"; no listeners or company
 * settings are wired here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;

public class PreferencesSubSaleColumns extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("Sale columns");

		this.addPreferencesFromResource(R.xml.preferences_printing_salecolumns);
	}
}
