/*
 * Payment edit dialog handler with an empty onClick. A click runs no code here, and the stored
 * activity reference goes unused.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentEditDismissListener implements DialogInterface.OnClickListener {
    final PaymentEditActivity activity;

    PaymentEditDismissListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
