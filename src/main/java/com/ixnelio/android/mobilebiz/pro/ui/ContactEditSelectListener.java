/*
 * Marks the tapped position as checked in the activity's itemSelection, asks the activity to
 * refresh its views, then closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditSelectListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditSelectListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Checking before refreshViews lets the refresh see the new selection.
        activity.itemSelection.setChecked(item, true);
        activity.refreshViews();
        dialog.dismiss();
    }
}
