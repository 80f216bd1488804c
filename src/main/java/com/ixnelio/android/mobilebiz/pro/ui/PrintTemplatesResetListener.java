/*
 * Dialog button handler that resets the templates through the print setup templates activity when
 * its button is pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintTemplatesResetListener implements DialogInterface.OnClickListener {

    PrintTemplatesResetListener(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.resetTemplates();
    }

    final PrintSetupTemplatesActivity activity;
}
