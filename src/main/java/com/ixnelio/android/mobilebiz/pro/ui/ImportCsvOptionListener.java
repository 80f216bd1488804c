/*
 * Passes the clicked position to the activity's setDataHandling and then dismisses the dialog, so
 * the choice is stored before the dialog closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ImportCsvOptionListener implements DialogInterface.OnClickListener {

    final ImportCsvActivity activity;

    ImportCsvOptionListener(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        activity.setDataHandling(position);
        dialog.dismiss();
    }

}
