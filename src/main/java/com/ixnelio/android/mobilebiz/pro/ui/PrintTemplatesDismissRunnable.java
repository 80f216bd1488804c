/*
 * Runnable that dismisses the activity's managed dialog with id 4, so the call can be posted.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class PrintTemplatesDismissRunnable implements Runnable {

    PrintTemplatesDismissRunnable(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void run() {
        activity.dismissDialog(4);
    }

    final PrintSetupTemplatesActivity activity;
}
