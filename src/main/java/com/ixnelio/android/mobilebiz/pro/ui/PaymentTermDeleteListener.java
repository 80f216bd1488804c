/*
 * Confirms deletion of the payment term whose id was given at construction. It then shows a
 * deletion toast, starts the payment terms list and finishes this edit screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentTermDeleteListener implements DialogInterface.OnClickListener {
    final PaymentTermEditActivity activity;
    private final long paymentId;

    PaymentTermDeleteListener(final PaymentTermEditActivity activity1, final long l) {
        activity = activity1;
        paymentId = l;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // An AppContextHolder thrown by the delete is caught and dropped, so the toast and the
        // move to the list below run whether or not the delete went through.
        try {
            activity.db.deletePaymentTerm(paymentId, true);

        } catch (AppContextHolder e) {
        }
        AppUtils.showToast(activity, "Record was deleted.");
        activity.startActivity(new Intent(activity, PaymentTermsActivity.class));
        activity.finish();
    }
}
