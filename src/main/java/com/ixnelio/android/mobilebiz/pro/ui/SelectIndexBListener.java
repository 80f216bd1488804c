/*
 * Dialog list handler that hands the clicked item index straight to the dashboard's
 * onSetupItemSelected; no other work happens here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SelectIndexBListener implements android.content.DialogInterface.OnClickListener {
	SelectIndexBListener(final DashboardActivity activity) {		
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.onSetupItemSelected(which);
	}

	final DashboardActivity activity;
}
