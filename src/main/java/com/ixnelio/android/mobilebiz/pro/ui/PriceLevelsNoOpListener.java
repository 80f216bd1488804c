/*
 * Dialog button handler that does nothing on click. It only holds the price levels activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PriceLevelsNoOpListener implements DialogInterface.OnClickListener {

    PriceLevelsNoOpListener(PriceLevelsActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PriceLevelsActivity activity;
}
