/*
 * Dialog button handler that closes the dialog on any button press, whatever button index it
 * receives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class BackupDbDismissListener implements DialogInterface.OnClickListener {
	BackupDbDismissListener(BackupDbActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int which) {
		arg0.dismiss();
	}
	
	final BackupDbActivity activity;
}
