/*
 * Dialog click listener that ignores the click entirely; it holds the import activity but neither
 * reads it nor changes any state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ImportCsvCancelListener implements DialogInterface.OnClickListener {

    final ImportCsvActivity activity;

    ImportCsvCancelListener(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
    }

}
