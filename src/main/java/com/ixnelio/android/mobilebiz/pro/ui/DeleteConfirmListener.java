/*
 * On confirmation, deletes the report whose id is in the activity's selectedReportId, so that
 * field must be set before the dialog is shown.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ReportsActivity activity;

	DeleteConfirmListener(ReportsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ReportsActivity.deleteReport(this.activity, this.activity.selectedReportId);
	}
}
