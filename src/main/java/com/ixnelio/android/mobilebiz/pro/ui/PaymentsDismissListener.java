/*
 * Payments dialog handler with an empty onClick. Clicking runs no code of its own, and the
 * activity is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentsDismissListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;

    PaymentsDismissListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
