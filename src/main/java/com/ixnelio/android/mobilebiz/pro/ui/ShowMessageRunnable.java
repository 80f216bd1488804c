/*
 * Runnable that shows a fixed message through the print setup templates activity, with the text
 * captured at construction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class ShowMessageRunnable implements Runnable {

    ShowMessageRunnable(PrintSetupTemplatesActivity a, String s) {
        activity = a;
        text = s;
    }

    public final void run() {
        activity.showMessage(text);
    }

    final PrintSetupTemplatesActivity activity;
    private final String text;
}
