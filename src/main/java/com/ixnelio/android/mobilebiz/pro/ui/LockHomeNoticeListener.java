/*
 * Dialog click listener with an empty onClick; this class never reads the stored LockHome.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

/**
 Dialog no-op listener.
 
 */
final class LockHomeNoticeListener implements DialogInterface.OnClickListener {
	
	final LockHome home;
	
	LockHomeNoticeListener(LockHome home) {
		this.home = home;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
