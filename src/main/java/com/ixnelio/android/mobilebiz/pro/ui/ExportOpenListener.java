/*
 * Opens the Dropbox settings screen through AppUtils when the dialog button is pressed, passing
 * the owner as context and null as the second argument.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ExportOpenListener implements DialogInterface.OnClickListener {
	
	final MBQBI owner;
	
	ExportOpenListener(MBQBI owner) {
		this.owner = owner;
	}
	
	@Override 
	public void onClick(DialogInterface dialogInterface, int which) {
		AppUtils.openDropboxSettings(owner, null);
	}
}
