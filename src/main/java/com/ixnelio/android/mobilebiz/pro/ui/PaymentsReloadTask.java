/*
 * Runnable that shows progress, processes the payment id captured at construction, and then hides
 * progress, in that order on whatever thread runs it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class PaymentsReloadTask implements Runnable {
    final PaymentsActivity activity;
    private final long paymentId;

    PaymentsReloadTask(PaymentsActivity activity, long paymentId) {
        this.activity = activity;
        this.paymentId = paymentId;
    }

    @Override
    public final void run() {
        activity.showProgress();
        activity.processPayment(this.paymentId);
        activity.hideProgress();
    }
}
