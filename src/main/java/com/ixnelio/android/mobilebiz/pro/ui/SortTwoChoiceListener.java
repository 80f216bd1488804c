/*
 * Single-choice dialog handler that marks the clicked index as selected in the activity's
 * sortTwoFilter, always passing true.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SortTwoChoiceListener implements
        DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    SortTwoChoiceListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.sortTwoFilter.select(i, true);
    }
}
