/*
 * Click handler for a ContactEditActivity dialog that does nothing on click, so only the dialog's
 * default behaviour happens.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditDismissListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditDismissListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
    }
}
