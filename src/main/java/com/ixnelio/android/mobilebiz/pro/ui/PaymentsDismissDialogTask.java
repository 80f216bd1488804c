/*
 * Runnable that dismisses the activity's dialog 5. PaymentsShowDialogTask shows that same dialog
 * id.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class PaymentsDismissDialogTask implements Runnable {
    final PaymentsActivity activity;

    PaymentsDismissDialogTask(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissDialog(5);
    }
}
