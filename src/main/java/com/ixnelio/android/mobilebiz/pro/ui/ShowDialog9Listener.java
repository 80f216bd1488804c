/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 9.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog9Listener implements View.OnClickListener {

	ShowDialog9Listener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.showDialog(9);
	}

	final DashboardActivity activity;
}
