/*
 * Posted by the template migration task once migration finishes. It shows a toast saying the
 * preferred templates were migrated.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class MigrationDoneRunnable implements Runnable {

    MigrationDoneRunnable(TemplateMigrationTask a) {
        task = a;
    }

    public final void run() {
        AppUtils.showToast(task.activity, "All preferred templates were migrated.");
    }

    final TemplateMigrationTask task;
}
