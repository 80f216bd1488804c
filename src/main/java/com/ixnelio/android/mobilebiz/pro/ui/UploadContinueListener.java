/*
 * Continue-button listener for the upload confirmation dialog; it calls uploadLogo on the
 * LogoPicker it was built with.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class UploadContinueListener implements DialogInterface.OnClickListener {

	final LogoPicker picker;
	

	UploadContinueListener(LogoPicker logopicker) {
		picker = logopicker;		
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		
		// uploadLogo checks the network and the Dropbox client before any upload starts.
		picker.uploadLogo();
	}
}
