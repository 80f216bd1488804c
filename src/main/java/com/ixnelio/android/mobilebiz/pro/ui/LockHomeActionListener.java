package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

/**
  Asks the lock screen to unlock when the dialog button is pressed.
  
 */
final class LockHomeActionListener implements DialogInterface.OnClickListener {
	
	final LockHome home;
	
	LockHomeActionListener(LockHome home) {
		this.home = home;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		home.requestUnlock();
	}
}
