/*
 * Click listener for a PreferencesSubLanguage dialog button; its handler is empty, so the click
 * adds nothing beyond the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class LanguageCancelListener implements DialogInterface.OnClickListener {

	final PreferencesSubLanguage activity;

	LanguageCancelListener(PreferencesSubLanguage language) {
		activity = language;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {

	}
}
