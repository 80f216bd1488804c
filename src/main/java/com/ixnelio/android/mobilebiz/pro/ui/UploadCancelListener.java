/*
 * Negative-button listener for the upload confirmation dialog in LogoPicker; its empty handler
 * leaves the upload unstarted.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnClickListener {

	final LogoPicker picker;	

	UploadCancelListener(LogoPicker logopicker) {
		picker = logopicker;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
