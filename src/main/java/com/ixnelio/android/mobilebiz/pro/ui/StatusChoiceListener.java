/*
 * Multi-choice dialog handler that passes each checkbox toggle, by index and new checked state, to
 * the activity's secondDateFilter.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class StatusChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

    final SalesFiltersActivity activity;

    StatusChoiceListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i,
            boolean isChecked) {
        activity.secondDateFilter.select(i, isChecked);
    }
}
