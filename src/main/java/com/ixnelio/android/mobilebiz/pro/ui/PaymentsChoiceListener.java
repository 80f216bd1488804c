/*
 * Passes the index of the tapped item straight to the activity's onOptionSelected, so all option
 * handling lives there. The dialog argument is unused.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentsChoiceListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;

    PaymentsChoiceListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.onOptionSelected(which);
    }
}
