/*
 * Dialog click listener whose onClick does nothing, so its button only triggers the dialog's own
 * handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

/**
  Dialog no-op listener.
  
*/
final class LockHomeSkipListener implements DialogInterface.OnClickListener {
	
	final LockHome home;

	LockHomeSkipListener(LockHome home) {
		this.home = home;
	}
	
	@Override 
	public void onClick(DialogInterface diag, int which) {}
}
