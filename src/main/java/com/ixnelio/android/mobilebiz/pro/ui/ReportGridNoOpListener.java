/*
 * Dialog button handler with an empty body, so the button closes the dialog without doing anything
 * else and the activity is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReportGridNoOpListener implements DialogInterface.OnClickListener {
	final ReportBaseGridActivity activity;

	ReportGridNoOpListener(ReportBaseGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
