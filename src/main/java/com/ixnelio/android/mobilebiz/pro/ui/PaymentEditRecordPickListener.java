/*
 * Picks a payment method from a list dialog. It copies the tapped row's id and name from the
 * activity's methods cursor into the activity, refreshes the method button, then dismisses the
 * dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentEditRecordPickListener implements DialogInterface.OnClickListener {
    final PaymentEditActivity activity;

    PaymentEditRecordPickListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The cursor must be moved to the tapped row first, because both reads below take their
        // values from whatever row the cursor currently sits on.
        activity.methodsCursor.moveToPosition(which);
        // The _id column is read as text and parsed, so a value that is not a number makes
        // Long.valueOf throw NumberFormatException.
        activity.payMethodId = Long.valueOf(AppUtils.getCursorString(activity.methodsCursor, "_id"));
        activity.payMethodName = AppUtils.getCursorString(activity.methodsCursor, "name");
        activity.updatePayMethodButton();
        dialogInterface.dismiss();
    }
}
