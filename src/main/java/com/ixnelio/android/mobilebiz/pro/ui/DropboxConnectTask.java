/*
 * Loads the Dropbox file listing and the local backups into the restore activity's fields on a
 * background thread, then shows the activity's dialog 3. A cancelable progress dialog is shown
 * before the work starts and dismissed after it ends.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import static com.ixnelio.android.mobilebiz.pro.util.PrintTemplates.listDropboxFiles;

final class DropboxConnectTask
    extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        activity.dropboxEntries = listDropboxFiles(activity, activity.prefs, activity.dropboxFolder, true);
        activity.localBackups = activity.findLocalBackups();
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        // Errors while dismissing are swallowed so that dialog 3 still opens.
        try
        {
            progressDialog.dismiss();
        }
        catch(Exception exception) { }
        activity.showDialog(3);
    }

    protected final void onPreExecute()
    {
        try
        {
            progressDialog = ProgressDialog.show(activity, null, "Connecting to Dropbox ..", true, true);
        }
        catch(Exception exception) { }
    }

    private final RestoreDbActivity activity;
    private ProgressDialog progressDialog;

    private DropboxConnectTask(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    /**
     * The byte argument is ignored; this constructor only calls the private one.
     */
    DropboxConnectTask(RestoreDbActivity restoredbactivity, byte byte0)
    {
        this(restoredbactivity);
    }
}
