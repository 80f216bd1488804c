/*
 * Handler that passes every message it receives to the activity's handleMigrateMessage, on the
 * thread whose looper it was created on.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Handler;
import android.os.Message;

final class MigrateHandler extends Handler {
	MigrateHandler(MigrateFreeDBActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.handleMigrateMessage(message);
	}

	final MigrateFreeDBActivity activity;
}
