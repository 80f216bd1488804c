/*
 * The confirming button calls the activity's deleteReport. It passes no index or id from the
 * click, and onClick does nothing more.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

final class ReportGridCloseListener implements DialogInterface.OnClickListener {
	final ReportBaseGridActivity activity;
	private final Context context;

	ReportGridCloseListener(ReportBaseGridActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.deleteReport();
	}
}
