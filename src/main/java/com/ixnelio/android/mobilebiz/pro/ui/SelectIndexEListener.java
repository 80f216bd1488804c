/*
 * Dialog list handler that passes the clicked item index unchanged to the dashboard's
 * onAddItemSelected; no further action is taken here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SelectIndexEListener implements android.content.DialogInterface.OnClickListener {
	SelectIndexEListener(final DashboardActivity activity) {		
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.onAddItemSelected(which);
	}

	final DashboardActivity activity;
}
