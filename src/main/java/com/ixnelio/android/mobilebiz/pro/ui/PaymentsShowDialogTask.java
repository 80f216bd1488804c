/*
 * Runnable that shows the activity's dialog 5. PaymentsDismissDialogTask dismisses the same dialog
 * id.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class PaymentsShowDialogTask implements Runnable {
    final PaymentsActivity activity;

    PaymentsShowDialogTask(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showDialog(5);
    }
}
