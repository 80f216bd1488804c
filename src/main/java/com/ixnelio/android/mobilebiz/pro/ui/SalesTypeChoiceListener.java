/*
 * Multi-choice dialog handler that passes each checkbox toggle, by index and new checked state, to
 * the activity's dateFilter.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTypeChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

    final SalesFiltersActivity  activity;

    SalesTypeChoiceListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i,
            boolean isChecked) {
        activity.dateFilter.select(i, isChecked);
    }
}
