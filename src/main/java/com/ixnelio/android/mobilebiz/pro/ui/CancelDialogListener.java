/*
 * Empty dialog button handler: pressing it just lets the dialog close and changes nothing in the
 * reports activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final ReportsActivity activity;

	CancelDialogListener(ReportsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
