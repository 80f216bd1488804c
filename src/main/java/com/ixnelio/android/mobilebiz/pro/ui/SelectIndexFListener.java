/*
 * Dialog list handler that passes the clicked item index unchanged to the dashboard's
 * onSaleTypeSelected; it performs nothing else.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SelectIndexFListener implements android.content.DialogInterface.OnClickListener {
	SelectIndexFListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.onSaleTypeSelected(which);
	}

	final DashboardActivity activity;
}
