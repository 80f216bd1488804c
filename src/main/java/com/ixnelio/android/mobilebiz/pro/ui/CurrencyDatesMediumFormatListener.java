/*
 * Fills the medium date text field with the option at the tapped index; the options passed in at
 * construction must match the dialog's list order.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CurrencyDatesMediumFormatListener implements DialogInterface.OnClickListener {
    final CompanyCurrencyDatesActivity activity;
    /**
     * Stored by reference, so later changes to the caller's array are seen here.
     */
    private final String[] options;

    CurrencyDatesMediumFormatListener(CompanyCurrencyDatesActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.dateMediumText.setText(options[item]);
    }
}
