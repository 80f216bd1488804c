/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 3.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog3Listener implements View.OnClickListener {

	ShowDialog3Listener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.showDialog(3);
	}

	final DashboardActivity activity;
}
