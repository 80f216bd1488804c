/*
 * Dialog button handler with an empty click method. It only stores a reference to the print setup
 * templates activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintTemplatesNoOpListener implements DialogInterface.OnClickListener {

    PrintTemplatesNoOpListener(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PrintSetupTemplatesActivity activity;
}
