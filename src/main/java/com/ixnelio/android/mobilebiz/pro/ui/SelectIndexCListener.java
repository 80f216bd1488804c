/*
 * Dialog list handler that forwards the clicked item index unchanged to the dashboard's
 * onCustomizeItemSelected; it does nothing else on click.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SelectIndexCListener implements android.content.DialogInterface.OnClickListener {
	SelectIndexCListener(final DashboardActivity activity) {		
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.onCustomizeItemSelected(which);
	}

	final DashboardActivity activity;
}
