/*
 * Dialog button handler linked to the dashboard activity whose click method has an empty body, so
 * no action follows a click.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DashboardCloseListener implements android.content.DialogInterface.OnClickListener {

	DashboardCloseListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		;
	}

	final DashboardActivity activity;
}
