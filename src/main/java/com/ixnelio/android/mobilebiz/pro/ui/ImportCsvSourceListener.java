/*
 * Stores the chosen import source as the activity's mode. Mode 1 checks for a Dropbox token and a
 * network, then starts a folder listing whose callback fills the file list; any other mode lists
 * local CSV files at once. Both paths show dialog 2, the Dropbox one only after the listing
 * returns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ImportCsvSourceListener implements DialogInterface.OnClickListener {

    final ImportCsvActivity activity;

    ImportCsvSourceListener(ImportCsvActivity importCsvActivity) {
        super();
        this.activity = importCsvActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        activity.mode = position;
        dialog.dismiss();
        // source 1 is Dropbox
        if (activity.mode == 1) {
            if (DropboxSettings.getAccessToken(activity.preferences) == null) {
                // With no access token, dialog 5 is shown instead of attempting a connection.
                activity.showDialog(5);
            } else if (!AppUtils.isNetworkAvailable((Context) activity)) {
                AppUtils.showToast((Context) activity, "Internet connection is required.");
            } else {
                // The listing runs asynchronously; the callback gets this listener so it can reach
                // the activity when the result arrives.
                new ListLoaderTask(activity, activity.preferences).setFilter(activity.dropboxFolder).reset().setCallback(new DropboxConnectCallback(this)).execute(new Void[0]);
            }
        } else {
            activity.csvFileNames = activity.listCsvFiles();
            activity.showDialog(2);
        }
    }

}
