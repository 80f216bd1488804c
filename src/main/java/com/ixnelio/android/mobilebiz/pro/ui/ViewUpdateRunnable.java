/*
 * Runnable that calls the template activity's updateView, so the refresh can be posted to a
 * handler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ViewUpdateRunnable implements Runnable {

    ViewUpdateRunnable(PrintSetupTemplatesActivity a, View view1) {
        activity = a;
        view = view1;
    }

    public final void run() {
        activity.updateView();
    }

    final PrintSetupTemplatesActivity activity;
    private final View view;
}
