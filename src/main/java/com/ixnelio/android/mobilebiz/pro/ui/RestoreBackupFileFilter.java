/*
 * Accepts a file whenever its name contains backup-V at any position. The directory argument is
 * never checked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.io.FilenameFilter;

final class RestoreBackupFileFilter implements FilenameFilter {
	final RestoreDbActivity activity;

	RestoreBackupFileFilter(RestoreDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.contains("backup-V");
	}
}
