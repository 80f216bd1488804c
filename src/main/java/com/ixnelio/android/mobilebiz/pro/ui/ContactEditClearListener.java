/*
 * Unlinks the contact edit form's linked record by emptying both the linked name and linked id
 * text fields when the dialog is clicked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditClearListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditClearListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.linkedNameText.setText("");
        activity.linkedIdText.setText("");
    }
}
