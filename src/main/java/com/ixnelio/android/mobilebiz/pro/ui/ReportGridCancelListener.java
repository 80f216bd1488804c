/*
 * Dialog button handler with an empty body, so pressing the button does nothing beyond letting the
 * dialog close.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReportGridCancelListener implements DialogInterface.OnClickListener {
	final ReportBaseGridActivity activity;

	ReportGridCancelListener(ReportBaseGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
