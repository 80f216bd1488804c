/*
 * Accepts files in a directory listing unless the name ends in -journal, -wal or -shm. Those
 * suffixes mark SQLite's rollback journal, write-ahead log and shared-memory files.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.io.FilenameFilter;

final class SqliteFileFilter implements FilenameFilter {
	final ChangeDbActivity activity;
	
	SqliteFileFilter(ChangeDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return !filename.endsWith("-journal") && !filename.endsWith("-wal") && !filename.endsWith("-shm");
	}
}
