/*
 * Dialog click handler that opens the Dropbox settings screen through AppUtils, passing the
 * activity and a null Integer, whatever button or item was clicked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ImportCsvHelpListener implements DialogInterface.OnClickListener {

    final ImportCsvActivity activity;

    ImportCsvHelpListener(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        AppUtils.openDropboxSettings((Activity) activity, (Integer) null);
    }

}
