package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.LocalDropboxRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.R;

import java.io.File;

/**
 * Links or unlinks the Dropbox account used for backups, logos, templates and imports.
 *
 * <p>The access token is kept in the default preferences. The app key of the Dropbox app
 * is read from the default preference "dropbox_app_key". When the preference "dropbox_local_folder"
 * names a folder, the clients talk to the local stand-in for Dropbox's servers that keeps the files
 * there (README); otherwise to Dropbox.
 */
public class DropboxSettings extends SherlockActivity {

	static final String PREF_ACCESS_TOKEN = "dropbox_access_token";

	static final String PREF_APP_KEY = "dropbox_app_key";

	static final String PREF_LOCAL_FOLDER = "dropbox_local_folder";

	private static String appKey;

	SharedPreferences preferences;

	// true while an account is linked, as shown on the screen
	boolean linked;

	private Button linkButton;

	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dropbox_settings);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		appKey = preferences.getString(PREF_APP_KEY, null);

		linkButton = (Button) findViewById(R.id.dropbox_link_button);
		statusText = (TextView) findViewById(R.id.dropbox_status);
		linkButton.setOnClickListener(new DropboxSettingsClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from the Dropbox authentication: keep the token it returned, once
		String accessToken = Auth.getOAuth2Token();
		if (accessToken != null) {
			preferences.edit().putString(PREF_ACCESS_TOKEN, accessToken).commit();
			AuthActivity.result = null;
		}
		new DropboxStatusTask(this).execute(new Void[0]);
	}

	final void onLinkButtonClick() {
		new DropboxLinkTask(this).execute(new Void[0]);
	}

	final void showLinkState(boolean linked) {
		this.linked = linked;
		linkButton.setText(linked ? R.string.dropbox_unlink : R.string.dropbox_link);
		statusText.setText(linked ? R.string.dropbox_status_linked : R.string.dropbox_status_unlinked);
	}

	final void clearAccessToken() {
		preferences.edit().remove(PREF_ACCESS_TOKEN).commit();
	}

	/**
	 * @return the stored access token, or null when no account is linked
	 */
	public static String getAccessToken(SharedPreferences prefs) {
		return prefs.getString(PREF_ACCESS_TOKEN, null);
	}

	public static String loadAccessToken(SharedPreferences prefs) {
		return getAccessToken(prefs);
	}

	static String getAppKey() {
		return appKey;
	}

	/**
	 * @return a client for the given token, or null when there is no token
	 */
	public static DbxClientV2 createClient(String accessToken, String appName, SharedPreferences prefs) {
		if (accessToken == null) {
			return null;
		}
		String localFolder = prefs.getString(PREF_LOCAL_FOLDER, null);
		HttpRequestor requestor = localFolder != null && localFolder.length() > 0
				? new LocalDropboxRequestor(new File(localFolder))
				: new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE);
		DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(appName)
				.withHttpRequestor(requestor)
				.build();
		return new DbxClientV2(requestConfig, accessToken);
	}
}
