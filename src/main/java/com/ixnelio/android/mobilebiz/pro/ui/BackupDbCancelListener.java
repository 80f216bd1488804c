/*
 * Click listener for a BackupDbActivity dialog button; its handler is empty, so the click adds
 * nothing beyond the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class BackupDbCancelListener implements DialogInterface.OnClickListener {

	final BackupDbActivity activity;

	BackupDbCancelListener(BackupDbActivity backupdbactivity) {
		activity = backupdbactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
