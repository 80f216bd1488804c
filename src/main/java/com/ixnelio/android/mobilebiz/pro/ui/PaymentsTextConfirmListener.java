/*
 * When clicked, passes the text in the given input view to the activity's onTextEntered. The text
 * is read at click time, not when the listener is built.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.TextView;

final class PaymentsTextConfirmListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;
    private final TextView inputView;

    PaymentsTextConfirmListener(PaymentsActivity activity, TextView inputView) {
        this.activity = activity;
        this.inputView = inputView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.onTextEntered(inputView.getText().toString());
    }
}
