/*
 * Dialog button handler that clears the current company's recent records in the database, then
 * redraws the dashboard list so the removal shows.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SaveAndRefreshListener implements android.content.DialogInterface.OnClickListener {
	SaveAndRefreshListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.db.clearRecentRecords(this.activity.company.getId());
		this.activity.refreshList();
	}

	final DashboardActivity activity;
}
