/*
 * Calls ContactEditActivity.deleteContact on any click of its dialog; the clicked button or item
 * index is not checked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditReloadListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditReloadListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.deleteContact();
    }
}
