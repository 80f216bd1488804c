/*
 * Dialog click listener with an empty onClick; this class never reads the stored LockHome.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

/**
  Dialog no-op listener.
  
*/
final class LockHomeDismissListener implements DialogInterface.OnClickListener {
	
	final LockHome home;

	LockHomeDismissListener(LockHome home) {
		this.home = home;
	}
	
	@Override 
	public void onClick(DialogInterface diag, int which) {}
}
