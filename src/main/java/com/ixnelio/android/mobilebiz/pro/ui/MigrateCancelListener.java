/*
 * Handler for the migration dialog's cancel button; it does nothing, leaving the dialog to close.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MigrateCancelListener implements DialogInterface.OnClickListener {
	MigrateCancelListener(MigrateFreeDBActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
	
	final MigrateFreeDBActivity activity;
}
