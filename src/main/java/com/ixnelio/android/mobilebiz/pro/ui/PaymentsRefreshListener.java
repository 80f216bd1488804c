/*
 * Button handler that calls sendPdf on the payments activity. PaymentsPdfTask takes the same step
 * directly when pdfOptions is null.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentsRefreshListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;

    PaymentsRefreshListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        activity.sendPdf();
    }
}
