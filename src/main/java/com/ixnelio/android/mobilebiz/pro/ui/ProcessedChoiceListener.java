/*
 * Multi-choice dialog handler that passes each checkbox toggle, by index and new checked state, to
 * the activity's typeFilter.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProcessedChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

    final SalesFiltersActivity activity;

    ProcessedChoiceListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i,
            boolean isChecked) {
        activity.typeFilter.select(i, isChecked);
    }
}
