/*
 * Clears the choice on the contact edit form when the dialog is clicked: the visible label reverts
 * to the not-set string resource and the companion value field is emptied.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;

final class ContactEditResetNotSetListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditResetNotSetListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.choiceLabel.setText(activity.getString(R.string.notset));
        activity.choiceValue.setText("");
    }
}
