/*
 * Click listener with an empty handler; the stored import activity is never touched, so clicking
 * changes no state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ImportCsvIgnoreListener implements DialogInterface.OnClickListener {

    final ImportCsvActivity activity;

    ImportCsvIgnoreListener(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
    }

}
