/*
 * Moves the activity's selectionCursor to the tapped row and passes it to setTaxCode, then
 * dismisses the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditPositionListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditPositionListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Must come first, because setTaxCode reads the cursor at its current row.
        activity.selectionCursor.moveToPosition(item);
        activity.setTaxCode(activity.selectionCursor);
        dialog.dismiss();
    }
}
