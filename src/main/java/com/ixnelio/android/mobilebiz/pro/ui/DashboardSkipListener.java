/*
 * Dialog button handler attached to the dashboard activity; clicking invokes an empty onClick that
 * touches neither the dialog nor index.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DashboardSkipListener implements android.content.DialogInterface.OnClickListener {

	DashboardSkipListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		;
	}

	final DashboardActivity activity;
}
