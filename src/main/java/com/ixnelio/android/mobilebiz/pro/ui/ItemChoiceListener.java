/*
 * Multi-choice dialog handler that passes each checkbox toggle, by index and checked state, to the
 * activity's itemFilter.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ItemChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

    final SalesFiltersActivity activity;

    ItemChoiceListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i,
            boolean isChecked) {
        activity.itemFilter.select(i, isChecked);
    }
}
