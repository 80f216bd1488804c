/*
 * On click, installs the default print style for the payments activity. PaymentsPdfTask makes the
 * same call when the alternate template file is missing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentsConfirmListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;

    PaymentsConfirmListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.installDefaultPrintStyle(activity);
    }
}
