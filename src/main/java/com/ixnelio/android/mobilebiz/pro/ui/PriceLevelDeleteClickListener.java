/*
 * Dialog button handler that deletes the current record through the price level edit activity when
 * its button is pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PriceLevelDeleteClickListener implements DialogInterface.OnClickListener {

    PriceLevelDeleteClickListener(PriceLevelEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.deleteRecord();
    }

    final PriceLevelEditActivity activity;
}
