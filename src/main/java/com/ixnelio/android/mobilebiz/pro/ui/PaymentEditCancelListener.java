/*
 * Click handler for a payment edit dialog whose onClick is empty. Pressing that button runs no
 * code of its own, and the held activity is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentEditCancelListener implements DialogInterface.OnClickListener {
    final PaymentEditActivity activity;

    PaymentEditCancelListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
