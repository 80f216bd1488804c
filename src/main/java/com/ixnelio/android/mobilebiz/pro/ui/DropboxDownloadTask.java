/*
 * Downloads one named file from the activity's Dropbox folder into a private file and passes it to
 * the activity for import. onPreExecute shows a progress dialog on the UI thread, doInBackground
 * runs downloadFile off it, and onPostExecute dismisses the dialog and then either calls
 * importFile or shows a toast and resets the file selection. errorMessage carries the failure
 * reason from the worker step to the UI step.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DropboxDownloadTask extends AsyncTask {

    private ProgressDialog progressDialog;
    private String errorMessage;

    private String fileName;
    final ImportCsvActivity activity;

    DropboxDownloadTask(ImportCsvActivity importCsvActivity, String remoteFileName) {
        super();
        this.activity = importCsvActivity;
        this.fileName = remoteFileName;
    }

    /**
     * The byte argument is ignored; this constructor behaves exactly like the two-argument one.
     */
    DropboxDownloadTask(ImportCsvActivity importCsvActivity, String remoteFileName, byte marker) {
        this(importCsvActivity, remoteFileName);
    }

    private File downloadFile() {
        boolean isDropboxDownloading = false;
        if (DropboxSettings.getAccessToken(activity.preferences) != null) {
            isDropboxDownloading = true;
        }
        // Linking is checked before the network, so with no access token the message names the
        // missing link even when the network is also down.
        if (!isDropboxDownloading || !AppUtils.isNetworkAvailable((Context) activity)) {
            this.errorMessage = !isDropboxDownloading ? "Dropbox account is not linked." : "No network connection available.";
            return null;
        }
        File file = null;
        DbxClientV2 apiClient = ((MyApplication) this.activity.getApplication()).getDropboxClient();
        // With no client the method returns null without setting errorMessage, so the toast text
        // ends in the word null.
        if (apiClient != null) {
            InputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = apiClient.files().download(this.activity.dropboxFolder + "/" + this.fileName).getInputStream();
                // Every download writes to the same name in the app's files directory, so only the
                // latest download is kept there.
                file = new File(this.activity.getFilesDir(), "dropbox-csv-import");
                fileOutputStream = new FileOutputStream(file);
                // writeStreamToFile reports failure by returning false; raising an IOException
                // sends it through the catch that clears file and records the message.
                if (!AppUtils.writeStreamToFile(fileInputStream, file)) {
                    throw new IOException("The file could not be saved.");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
                this.errorMessage = e.getMessage();
            } catch (Exception e4) {
                e4.printStackTrace();
                file = null;
                this.errorMessage = e4.getMessage();
            } finally {
                // Both streams are closed in finally, on success and on each caught failure;
                // errors while closing are ignored.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e7) {
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e8) {
                    }
                }
            }
        }
        return file;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return downloadFile();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        File file = (File) obj;
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
        // A null file means downloadFile failed and errorMessage holds the reason, if one was set.
        if (file != null) {
            this.activity.importFile(this.fileName, file);
        } else {
            AppUtils.showToast((Context) this.activity, "Failed to download data file. " + this.errorMessage);
            this.activity.resetFileSelection();
        }
    }

    @Override
    protected final void onPreExecute() {
        try {
            this.progressDialog = ProgressDialog.show(this.activity, null, "Downloading the file ..", true, true);
        } catch (Exception e) {
        }
    }
}
