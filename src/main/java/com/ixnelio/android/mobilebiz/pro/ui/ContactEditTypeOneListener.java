/*
 * Opens the price level editor through AppUtils.openPriceLevelEdit with the fixed value 1, using
 * the contact edit activity as context, on any click of its dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ContactEditTypeOneListener implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditTypeOneListener(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        AppUtils.openPriceLevelEdit(activity, Integer.valueOf(1));
    }
}
