/*
 * Passes the clicked position to the activity's setRecordType, then dismisses the dialog; the
 * position is stored before the dialog closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ImportCsvSelectListener implements DialogInterface.OnClickListener {

    final ImportCsvActivity activity;

    ImportCsvSelectListener(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        activity.setRecordType(position);
        dialog.dismiss();
    }

}
