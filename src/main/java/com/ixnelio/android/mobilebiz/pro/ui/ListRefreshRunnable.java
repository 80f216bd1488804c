/*
 * Runnable wrapper that lets the template activity's list refresh be posted or scheduled as a
 * task.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class ListRefreshRunnable implements Runnable {

    ListRefreshRunnable(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void run() {
        activity.refreshList();
    }

    final PrintSetupTemplatesActivity activity;
}
