/*
 * Dialog list handler that passes the clicked item index unchanged to the dashboard's
 * openSalesStatus; no other logic runs here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SelectItemListener implements android.content.DialogInterface.OnClickListener {
	SelectItemListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.openSalesStatus(which);
	}

	final DashboardActivity activity;
}
