/*
 * View click handler that asks the dashboard activity to show its managed dialog with id 8.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowDialog8Listener implements View.OnClickListener {

	ShowDialog8Listener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.showDialog(8);
	}

	final DashboardActivity activity;
}
