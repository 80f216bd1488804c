/*
 * Writes the dateFormatIds entry at the tapped index into dateUiEdit as text, then has the
 * activity recompute its date fields from it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CurrencyDatesGroupListener implements DialogInterface.OnClickListener {
    final CompanyCurrencyDatesActivity activity;

    CurrencyDatesGroupListener(CompanyCurrencyDatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Concatenating with an empty string gives the entry's text form, e.g. 3 becomes "3".
        activity.dateUiEdit.setText(activity.dateFormatIds[item] + "");
        // call the function to update date fields
        activity.updateDateFields();
    }
}
