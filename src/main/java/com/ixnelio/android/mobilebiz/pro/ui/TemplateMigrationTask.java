/*
 * Migrates templates to the new PDF engine on a background thread. The activity's progress
 * indicator is shown before the work starts and hidden afterwards.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

final class TemplateMigrationTask extends AsyncTask {

    TemplateMigrationTask(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    private Void migrateTemplates() {
        PrintTemplates.migrateToNewPdfEngine(activity, true);
        // The success toast is posted to the activity's handler rather than shown from the
        // background thread.
        activity.handler.post(new MigrationDoneRunnable(this));
        return null;
    }

    protected final Object doInBackground(Object aobj[]) {
        return migrateTemplates();
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void)obj);
        // Called on the UI thread after doInBackground returns.
        activity.hideProgress();
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showProgress();
    }

    final PrintSetupTemplatesActivity activity;
}
