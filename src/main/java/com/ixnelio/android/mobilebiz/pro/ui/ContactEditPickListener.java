/*
 * Puts the label at the tapped position of the activity's nameSource into the linked name field,
 * then closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditPickListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditPickListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Assumes the dialog lists the same labels in the same order, so the position indexes this
        // array.
        String contactName = activity.nameSource.getLabels()[item];
        activity.linkedNameText.setText(contactName);
        dialog.dismiss();
    }
}
