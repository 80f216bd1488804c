/*
 * Handler that completes a database switch on the thread owning its looper. Every message,
 * whatever its content, triggers ChangeDbActivity.finishDatabaseSwitch for the stored activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Handler;
import android.os.Message;

final class ChangeDbRefreshHandler extends Handler {
	final ChangeDbActivity activity;
	
	ChangeDbRefreshHandler(ChangeDbActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ChangeDbActivity.finishDatabaseSwitch(activity);
	}
}
