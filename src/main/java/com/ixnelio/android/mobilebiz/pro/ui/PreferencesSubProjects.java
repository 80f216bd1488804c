/*
 * Screen with one checkbox that mirrors the company's co_proj_use setting. onCreate sets the box
 * from the company record, with true passed as the fallback. While the screen is resumed, it
 * listens for shared preference changes and writes the box state back to the company through the
 * store. Listening stops in onPause.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubProjects extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private TransactionStore dataManager;
	private Company companySettings;

	private CheckBoxPreference useProjectsPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("Projects");
		this.addPreferencesFromResource(R.xml.preferences_invoicing_projects);
		
		dataManager = ((MyApplication) getApplication()).getTransactionStore();
		companySettings = dataManager.getDefaultCompanyRecord();

		useProjectsPref = (CheckBoxPreference)findPreference("proj_useproj");
		// The fallback of true is passed to getBooleanSetting when the box's state is read from
		// the company.
		boolean useProj = companySettings.getBooleanSetting("co_proj_use", true);
		useProjectsPref.setChecked(useProj);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, matching the unregister in onPause, so a change saves
		// only while the screen is in front.
		this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Reads the checkbox itself rather than the changed preference value, converts it with
		// booleanToInt, and stores it as text under the company id; other keys are ignored.
		if( "proj_useproj".equals(key) )
			dataManager.savePreference(companySettings.getId(), "co_proj_use", "" + AppUtils.booleanToInt(useProjectsPref.isChecked()));  
	}
}
