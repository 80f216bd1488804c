/*
 * Accepts a file name only when it ends with .csv or .txt; the check is case-sensitive, so a name
 * ending in .CSV is rejected.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.io.FilenameFilter;

final class CsvFileFilter implements FilenameFilter {

    final ImportCsvActivity activity;

    CsvFileFilter(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(".csv") || filename.endsWith(".txt");
    }

}
