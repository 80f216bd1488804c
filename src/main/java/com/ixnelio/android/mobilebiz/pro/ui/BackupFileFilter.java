/*
 * Filename filter that keeps a name when it contains backup-V anywhere in it; the match is
 * case-sensitive and the directory is not consulted.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Only show this application's backup files
 */

final class BackupFileFilter implements FilenameFilter {	
	BackupFileFilter(MigrateFreeDBActivity activity) {
		this.activity = activity;
	}

	public boolean accept(File dir, String name) {
		return (name.contains("backup-V"));
	}

	
	final MigrateFreeDBActivity activity;
}
