/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 12.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog12Listener implements View.OnClickListener {

	ShowDialog12Listener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.showDialog(12);
	}

	final DashboardActivity activity;
}
