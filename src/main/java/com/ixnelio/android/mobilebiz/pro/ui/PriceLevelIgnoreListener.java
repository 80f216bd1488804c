/*
 * Dialog button handler whose click has no effect. It only keeps a reference to the price level
 * edit activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PriceLevelIgnoreListener implements DialogInterface.OnClickListener {

    PriceLevelIgnoreListener(PriceLevelEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PriceLevelEditActivity activity;
}
