/*
 * Stand-in for the Google sign-in screen, which can't be had here: it signs nobody in with Google.
 * It stores a locally made credential under "oauth_token" in the "google" preferences, where
 * GoogleDocsSettings sees it change and ImportService sends it to the document service, and closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class OAuthMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSharedPreferences("google", MODE_PRIVATE).edit().putString("oauth_token", "local-" + UUID.randomUUID())
				.commit();
		finish();
	}
}
