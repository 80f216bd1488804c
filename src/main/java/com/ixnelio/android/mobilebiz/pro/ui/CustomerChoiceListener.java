/*
 * Multi-choice dialog handler that passes each checkbox toggle, by its list index and new checked
 * state, straight to the activity's customerFilter.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomerChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

    final SalesFiltersActivity activity;

    CustomerChoiceListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i,
            boolean isChecked) {
        activity.customerFilter.select(i, isChecked);
    }
}
