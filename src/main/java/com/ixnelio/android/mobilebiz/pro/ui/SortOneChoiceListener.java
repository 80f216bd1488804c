/*
 * Single-choice dialog handler that marks the clicked index as selected in the activity's
 * sortOneFilter, always passing true.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SortOneChoiceListener implements
        DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    SortOneChoiceListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.sortOneFilter.select(i, true);
    }
}
