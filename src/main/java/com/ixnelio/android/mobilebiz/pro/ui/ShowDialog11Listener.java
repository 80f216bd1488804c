/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 11.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog11Listener implements View.OnClickListener {

	ShowDialog11Listener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.showDialog(11);
	}

	final DashboardActivity activity;
}
