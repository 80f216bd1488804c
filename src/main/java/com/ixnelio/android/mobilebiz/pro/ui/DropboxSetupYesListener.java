/*
 * Positive-button listener for the Dropbox setup prompt in LogoPicker; it opens the Dropbox
 * settings screen from the picker's activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class DropboxSetupYesListener implements DialogInterface.OnClickListener {

	final LogoPicker picker;	

	DropboxSetupYesListener(LogoPicker logopicker) {
		picker = logopicker;
	}

	public void onClick(DialogInterface dialoginterface, int i) {		 
		 // 891902 is the request code that LogoPicker.handleActivityResult checks on return so it
		 // can retry a pending upload.
		 AppUtils.openDropboxSettings(picker.activity, Integer.valueOf(891902));
	}
}
