/*
 * Handles a pick in the file list dialog: it dismisses the dialog first, then passes the chosen
 * position to the activity's selectFile.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ImportCsvChoiceListener implements DialogInterface.OnClickListener {

    final ImportCsvActivity activity;

    ImportCsvChoiceListener(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        dialog.dismiss();
        activity.selectFile(position);
    }

}
