/*
 * Hands the input view's current text to the activity's onTextEntered on click. The text is read
 * when the button is pressed, so later edits are included.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.TextView;

final class PaymentsTextInputListener implements DialogInterface.OnClickListener {
    final PaymentsActivity activity;
    private final TextView inputView;

    PaymentsTextInputListener(PaymentsActivity activity, TextView inputView) {
        this.activity = activity;
        this.inputView = inputView;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        activity.onTextEntered(this.inputView.getText().toString());
    }
}
