/*
 * Click listener for a PreferencesSubDocumentFilenames dialog button; its handler is empty, so the
 * click adds nothing beyond the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DocumentFilenamesCancelListener implements
		DialogInterface.OnClickListener {

	final PreferencesSubDocumentFilenames activity;

	DocumentFilenamesCancelListener(PreferencesSubDocumentFilenames filenames) {
		activity = filenames;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {

	}
}
