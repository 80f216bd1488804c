/*
 * Payment terms list dialog handler with an empty onClick. A click runs no code, and the activity
 * field is not read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentTermsCancelListener implements DialogInterface.OnClickListener {
    final PaymentTermsActivity activity;

    PaymentTermsCancelListener(PaymentTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
