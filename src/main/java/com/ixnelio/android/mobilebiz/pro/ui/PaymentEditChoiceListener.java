/*
 * Stores the tapped item's position as the activity's selected currency index, dismisses dialog 5,
 * then refreshes the currency button so it shows that choice.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentEditChoiceListener implements DialogInterface.OnClickListener {
    final PaymentEditActivity activity;

    PaymentEditChoiceListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.selectedCurrencyIndex = i;
        activity.dismissDialog(5);
        activity.updateCurrencyButton();
    }
}
