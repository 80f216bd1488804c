/*
 * Dialog button handler that stores false under the "system.message" preference, then has the
 * activity's sherlock helper invalidate the options menu so it gets rebuilt.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DismissSystemMessageListener
		implements
			android.content.DialogInterface.OnClickListener {
	DismissSystemMessageListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// commit writes synchronously, so the false value is saved before the menu invalidation
		// below.
		activity.prefs.edit().putBoolean("system.message", false).commit();
		activity.sherlock.dispatchInvalidateOptionsMenu();
	}

	final DashboardActivity activity;
}
