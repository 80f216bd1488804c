/*
 * Starts the background work off the UI thread: execute schedules doInBackground, which runs the
 * scheduled backup when it is due (as "Back up now" does), then sends a startService intent for
 * MemorizeService through the application context and returns null.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.services.MemorizeService;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.BackupSettings;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public final class StartServiceTask extends AsyncTask<Object, Object, Object> {

    final MyApplication app;

    public StartServiceTask(final MyApplication myapplication) {
        app = myapplication;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        BackupSettings backup = AppUtils.loadBackupSettings(app);
        if (backup != null && backup.isEnabled()
                && (backup.getLastRun() == null || System.currentTimeMillis() - backup.getLastRun() >= backup.getInterval())) {
            TransactionStore store = app.getTransactionStore();
            store.backupDatabase(app, store.getDefaultCompanyRecord());
        }
        app.startService(new Intent(app, MemorizeService.class));
        return null;
    }

}
