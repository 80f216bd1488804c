package com.ixnelio.android.mobilebiz.backup.export;

import android.content.Context;

import java.io.File;

/**
 * Result of a database backup: the local backup file and whether the copy to Dropbox was
 * uploaded. TransactionStore.backupDatabase fills it in as the backup goes on.
 */
public final class BackupExporter {

	private final Context context;

	private File backupFile;

	private boolean uploaded;

	public BackupExporter(Context context) {
		this.context = context;
	}

	public final File getBackupFile() {
		return backupFile;
	}

	public final void setBackupFile(File backupFile) {
		this.backupFile = backupFile;
	}

	/**
	 * Called before the backup file is sent to Dropbox.
	 */
	public final void onUploadStarted() {
		uploaded = false;
	}

	/**
	 * Called once the backup file is on Dropbox.
	 */
	public final void onUploadFinished() {
		uploaded = true;
	}

	public final boolean isUploaded() {
		return uploaded;
	}
}
