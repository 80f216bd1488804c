/*
 * Orders File objects newest first by comparing their last-modified times in reverse; a file
 * modified at 2000 sorts before one modified at 1000.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.util.Comparator;

final class FileLastModifiedComparator implements Comparator<Object> {

    final ImportCsvActivity activity;

    FileLastModifiedComparator(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return new Long(((File) rhs).lastModified()).compareTo(Long.valueOf(((File) lhs).lastModified()));
    }

}
