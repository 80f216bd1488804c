/*
 * Shows an indeterminate, cancelable progress dialog while a Dropbox folder listing loads, then
 * stores the returned names on the import activity and opens its dialog 2.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;

import java.util.ArrayList;

final class DropboxConnectCallback implements LoaderCallback {

    private ProgressDialog progressDialog;
    final ImportCsvSourceListener owner;

    DropboxConnectCallback(ImportCsvSourceListener listener) {
        super();
        this.owner = listener;
    }

    @Override
    public final void onStart() {
        try {
            progressDialog = ProgressDialog.show(owner.activity, null, "Connecting to Dropbox ..", true, true);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResult(Object result) {
        // Dismissal is guarded so that a dialog that failed to appear in onStart, leaving the
        // field null, does not stop the result from being handled.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        owner.activity.fileNames = (ArrayList<String>) result;
        // The array copy is what the file dialog reads; the list is kept alongside it.
        owner.activity.csvFileNames = owner.activity.fileNames.toArray(new String[owner.activity.fileNames.size()]);
        owner.activity.showDialog(2);
    }
}
