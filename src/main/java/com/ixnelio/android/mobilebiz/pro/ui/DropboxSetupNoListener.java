/*
 * Negative-button listener for the Dropbox setup prompt in LogoPicker; its empty handler leaves
 * the upload unattempted.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DropboxSetupNoListener implements DialogInterface.OnClickListener {

	final LogoPicker picker;

	DropboxSetupNoListener(LogoPicker logopicker) {
		picker = logopicker;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
