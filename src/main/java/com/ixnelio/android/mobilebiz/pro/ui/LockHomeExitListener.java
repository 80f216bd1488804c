package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

/**
 Terminates the Activity when the dialog button is pressed.
 
 */
final class LockHomeExitListener implements DialogInterface.OnClickListener {
	
	final LockHome home;

	LockHomeExitListener(LockHome home) {
		this.home = home;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		home.finish();
	}
}
