/*
 * Plain settings screen titled "Extra grid" that shows the printing additional-blocks preferences
 * from its XML resource with no extra handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;

public class PreferencesSubAdditionalBlocksColumns extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Extra grid");
		addPreferencesFromResource(R.xml.preferences_printing_additionalblocks);
	}
}
