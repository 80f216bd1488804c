/*
 * Comparator that sorts File objects newest first by comparing the second file's last-modified
 * time with the first's; both elements must be Files or the cast fails.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.util.Comparator;

final class FileDateComparator implements Comparator {
	FileDateComparator(MigrateFreeDBActivity activity) {
		this.activity = activity;
	}

	// newest file first
	public int compare(Object arg0, Object arg1) {
		File f0 = (File) arg0;
		File f1 = (File) arg1;
		return new Long(f1.lastModified()).compareTo(new Long(f0.lastModified()));
	}
	
	final MigrateFreeDBActivity activity;
}
