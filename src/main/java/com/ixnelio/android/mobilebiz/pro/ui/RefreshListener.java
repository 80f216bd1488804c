/*
 * Dialog button handler that redraws the dashboard list through refreshList, whatever button index
 * was clicked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class RefreshListener implements android.content.DialogInterface.OnClickListener {
	RefreshListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.refreshList();
	}

	final DashboardActivity activity;
}
