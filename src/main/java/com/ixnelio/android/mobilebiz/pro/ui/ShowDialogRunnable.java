/*
 * Runnable that shows the activity's managed dialog with id 4, so it can be posted.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class ShowDialogRunnable implements Runnable {

    ShowDialogRunnable(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void run() {
        activity.showDialog(4);
    }

    final PrintSetupTemplatesActivity activity;
}
