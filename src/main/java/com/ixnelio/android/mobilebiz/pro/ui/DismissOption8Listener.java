/*
 * Dialog item handler that passes the clicked index and the constant 8 to
 * DashboardActivity.setReminderRange, then dismisses the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DismissOption8Listener implements android.content.DialogInterface.OnClickListener {
	DismissOption8Listener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		DashboardActivity.setReminderRange(this.activity, which, 8);
		// Dismissed once the range is set.
		dialog.dismiss();
	}

	final DashboardActivity activity;
}
