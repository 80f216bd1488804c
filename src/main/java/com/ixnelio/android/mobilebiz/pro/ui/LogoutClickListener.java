/*
 * Dialog button handler that opens the user setup screen from the dashboard via
 * AppUtils.openUserSetup, passing false, the key "useremail" and null; the button index is
 * ignored.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class LogoutClickListener implements android.content.DialogInterface.OnClickListener {
	LogoutClickListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		AppUtils.openUserSetup(this.activity, false, "useremail", null);
	}

	final DashboardActivity activity;
}
