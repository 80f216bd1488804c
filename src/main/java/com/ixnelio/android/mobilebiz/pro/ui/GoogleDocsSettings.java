/*
 * Toggles between a login block and a logout block based on credentials seen through the "google"
 * preferences file. Buttons start OAuthMain and run the application's CSV import.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class GoogleDocsSettings extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences preferences;

	private String credential;
	/**
	 * Both are set by onSharedPreferenceChanged from the stored "oauth_token": first on creation,
	 * then whenever a preference changes while this screen is registered.
	 */
	private String lastCredential;

	private void updateLoginBlocks() {

		// The logout block shows only when both values are non-blank.
		if (AppUtils.isNotBlank(credential) && AppUtils.isNotBlank(lastCredential)) {
			AppUtils.setViewVisible(this, R.id.google_login_block, false);
			AppUtils.setViewVisible(this, R.id.google_logout_block, true);
		} else {
			AppUtils.setViewVisible(this, R.id.google_login_block, true);
			AppUtils.setViewVisible(this, R.id.google_logout_block, false);
		}
	}

	public void onConnectClick(View v) {
		Intent intent = new Intent().setClass(this, OAuthMain.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_googledocs_settings);
		preferences = getSharedPreferences(
				"google", MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(preferences, "oauth_token");

		// Also refreshed in onRestart and onResume, so returning from OAuthMain updates the
		// blocks.
		updateLoginBlocks();

	}

	public void onDisconnectClick(View v) {
		preferences.edit().remove("oauth_token").commit();
		updateLoginBlocks();
	}

	public void onImportCSVClick(View v) {
		try {
			((MyApplication) getApplication())
					.importCsv();
		} catch (Exception e) {
			Log.e("GDATA MAIN", "", e);
			Toast.makeText(this, "CSV import failed", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		updateLoginBlocks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateLoginBlocks();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Reads the stored credential, with "" as the default.
		credential = sharedPreferences.getString("oauth_token", "");
		lastCredential = credential;
	}

}
