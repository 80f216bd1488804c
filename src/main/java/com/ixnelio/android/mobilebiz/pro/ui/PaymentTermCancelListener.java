/*
 * Payment term edit dialog handler whose onClick does nothing. Clicking it runs no code, and the
 * activity field is never used.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentTermCancelListener implements DialogInterface.OnClickListener {
    final PaymentTermEditActivity activity;

    PaymentTermCancelListener(PaymentTermEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
