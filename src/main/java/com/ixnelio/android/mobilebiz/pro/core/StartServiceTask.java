/*
 * Starts MemorizeService off the UI thread: execute schedules doInBackground, which sends a
 * startService intent through the application context and returns null.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.services.MemorizeService;

public final class StartServiceTask extends AsyncTask<Object, Object, Object> {

    final MyApplication app;

    public StartServiceTask(final MyApplication myapplication) {
        app = myapplication;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        app.startService(new Intent(app, MemorizeService.class));
        return null;
    }

}
