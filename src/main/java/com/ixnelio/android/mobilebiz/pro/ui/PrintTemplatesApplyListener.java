/*
 * Dialog button handler that applies the templates through the print setup templates activity when
 * pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintTemplatesApplyListener implements DialogInterface.OnClickListener {

    PrintTemplatesApplyListener(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.applyTemplates();
    }

    final PrintSetupTemplatesActivity activity;
}
