/*
 * Dialog button handler that does nothing on click. It only keeps a reference to the print setup
 * templates activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintTemplatesIgnoreListener implements DialogInterface.OnClickListener {

    PrintTemplatesIgnoreListener(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PrintSetupTemplatesActivity activity;
}
