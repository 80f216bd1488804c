/*
 * Deletes the payment term whose id was captured at construction, shows a deletion toast, and
 * refreshes the list in place, staying on the current screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentTermsDeleteListener implements DialogInterface.OnClickListener {
    final PaymentTermsActivity activity;
    private final long paymentId;

    PaymentTermsDeleteListener(final PaymentTermsActivity activity1, final long l) {
        activity = activity1;
        paymentId = l;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        try {
            // If the delete throws AppContextHolder, the exception is swallowed, and the toast and
            // refresh still run.
            activity.db.deletePaymentTerm(paymentId, true);

        } catch (AppContextHolder e) {
        }
        AppUtils.showToast(activity, "Record was deleted.");
        activity.refreshList();
    }
}
