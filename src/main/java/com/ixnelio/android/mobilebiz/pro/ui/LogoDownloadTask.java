/*
 * Downloads a company logo from a URL into a given file off the main thread while a progress
 * dialog is shown. onPreExecute opens the dialog, doInBackground fetches and writes the stream,
 * and onPostExecute closes the dialog and then either shows a failure toast or returns the URL and
 * file name as an OK result and finishes the activity. The progressDialog field is shared between
 * the pre and post steps, which AsyncTask runs in that order.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public final class LogoDownloadTask extends AsyncTask<Object, Object, Boolean> {
    final CompanyLogoActivity activity;
    private String url;
    private File file;
    private ProgressDialog progressDialog;

    LogoDownloadTask(CompanyLogoActivity companyLogoActivity,
                     String url, File file) {
        super();
        this.activity = companyLogoActivity;

        this.url = url;
        this.file = file;
    }

    /**
     * Any failure to connect, read or write is caught and yields false, and the connection is
     * disconnected on every path.
     */
    private Boolean downloadLogo() {

        boolean downloaded = true;

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            downloaded = AppUtils.writeStreamToFile(new BufferedInputStream(urlConnection.getInputStream()), this.file);
        } catch (Exception ex) {
            ex.printStackTrace();
            downloaded = false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return downloaded;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return downloadLogo();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // Dismissed before the result branch so the dialog is closed on both success and failure.
        progressDialog.dismiss();

        if (!success) {
            AppUtils.showToast((Context) activity, "Failed to download the logo.");
        } else {
            Intent data = new Intent();
            data.putExtra("logourl", this.url);
            // Only the file's name, not its full path, is returned to the caller.
            data.putExtra("logofilepath", this.file.getName());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();            
        }

    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null, "Checking your logo online ..", false, false);
    }

}
