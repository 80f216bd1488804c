/*
 * Dialog list handler that forwards the clicked item index unchanged to the dashboard's
 * onCustomFieldItemSelected; it does nothing else on click.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SelectIndexDListener implements android.content.DialogInterface.OnClickListener {
	SelectIndexDListener(final DashboardActivity activity) {		
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.onCustomFieldItemSelected(which);
	}

	final DashboardActivity activity;
}
