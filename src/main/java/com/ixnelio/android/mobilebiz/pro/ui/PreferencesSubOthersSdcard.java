/*
 * Settings screen for four SD-card folder paths that shows each stored path as its entry's
 * summary, or a placeholder string when the path is blank. onCreate looks up the four text entries
 * and loads the placeholder. onResume refreshes every summary and then registers this activity as
 * a change listener. onPause unregisters it, so summaries update live only while the screen is in
 * front.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class PreferencesSubOthersSdcard extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private String blankText;

	private EditTextPreference appFolderPref;
	private EditTextPreference importFolderPref;
	private EditTextPreference exportFolderPref;
	private EditTextPreference dbFolderPref;

	/**
	 * Null or blank stored text shows blankText instead, so blankText must already be loaded, as
	 * onCreate does before the first resume.
	 */
	private void updateSummary(SharedPreferences sharedPreferences, Preference pref, String key) {
		String enteredText = sharedPreferences.getString(key, null);
		pref.setSummary((AppUtils.isBlank(enteredText)) ? blankText : enteredText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("SD card");
		this.addPreferencesFromResource(R.xml.preferences_others_sdcard);

		appFolderPref = (EditTextPreference) this.getPreferenceScreen().findPreference("def_app_folder");
		importFolderPref = (EditTextPreference) this.getPreferenceScreen().findPreference("def_import_folder");
		exportFolderPref = (EditTextPreference) this.getPreferenceScreen().findPreference("def_export_folder");
		dbFolderPref = (EditTextPreference) this.getPreferenceScreen().findPreference("def_db_folder");

		blankText = getResources().getString(R.string.blank_preference);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume refreshes all four summaries, because values may have changed while the
		// listener was unregistered.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		updateSummary(sharedPreferences, appFolderPref, "def_app_folder");
		updateSummary(sharedPreferences, importFolderPref, "def_import_folder");
		updateSummary(sharedPreferences, exportFolderPref, "def_export_folder");
		updateSummary(sharedPreferences, dbFolderPref, "def_db_folder");

		// Registered after the refresh and paired with the unregister in onPause.
		this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the four folder keys update a summary; any other key in the same preferences is
		// ignored.
		if (key.equals("def_app_folder")) updateSummary(sharedPreferences, appFolderPref, key);
		if (key.equals("def_export_folder")) updateSummary(sharedPreferences, exportFolderPref, key);
		if (key.equals("def_import_folder")) updateSummary(sharedPreferences, importFolderPref, key);
		if (key.equals("def_db_folder")) updateSummary(sharedPreferences, dbFolderPref, key);
	}
}
