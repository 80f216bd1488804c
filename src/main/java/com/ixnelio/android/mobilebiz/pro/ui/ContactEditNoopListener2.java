package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ContactEditNoopListener2 implements DialogInterface.OnClickListener {
    final ContactEditActivity activity;

    ContactEditNoopListener2(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
    }
}
