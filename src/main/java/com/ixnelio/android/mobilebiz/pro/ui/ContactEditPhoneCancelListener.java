/*
 * Dialog click handler holding the contact editor, whose onClick does nothing, so a tap has no
 * effect beyond the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditPhoneCancelListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditPhoneCancelListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
    }
}
