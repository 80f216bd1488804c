/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 10.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog10Listener implements View.OnClickListener {

	ShowDialog10Listener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.showDialog(10);
	}

	final DashboardActivity activity;
}
