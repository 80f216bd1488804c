/*
 * Payments dialog handler whose onClick is empty. Pressing it runs no code, and the activity field
 * goes unused.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentsCancelListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;

    PaymentsCancelListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
