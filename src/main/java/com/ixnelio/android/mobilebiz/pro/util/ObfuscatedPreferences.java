package com.ixnelio.android.mobilebiz.pro.util;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * A wrapper for SharedPreferences which obfuscates values with a provided Obfuscator.
 * Keys are stored as given; only values are obfuscated.
 * */
public final class ObfuscatedPreferences {

	/** Underlying preferences. */
	private final SharedPreferences preferences;

	/** Used for obfuscating sensitive preference data. */
	private final Obfuscator obfuscator;

	/** Uncommitted batch editor. */
	private SharedPreferences.Editor editor;


	public ObfuscatedPreferences(SharedPreferences preferences, Obfuscator obfuscator) {
		this.preferences = preferences;
		this.obfuscator = obfuscator;
		this.editor = null;
	}

	public final void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	public final void putObfuscatedString(String key, String value) {
		if (editor == null) {
			editor = preferences.edit();
		}

		String obfuscated = obfuscator.obfuscate(value);
		editor.putString(key, obfuscated);
	}

	public final String getObfuscatedString(String key, String defValue) {
		String encValue = preferences.getString(key, null);
		if (encValue != null) {
			try {
				String decValue = obfuscator.unobfuscate(encValue);
				return decValue;
			} catch (ValidationException e) {
				Log.w("PreferenceObfuscator", "Validation error while reading preference: " + key);
			}
		}

		return defValue;
	}

}
