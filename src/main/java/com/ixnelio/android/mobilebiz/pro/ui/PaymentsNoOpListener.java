/*
 * Payments dialog handler whose onClick is empty. Pressing it runs no code, and the activity field
 * is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentsNoOpListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;

    PaymentsNoOpListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
