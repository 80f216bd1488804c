/*
 * Dialog button handler that ignores the pressed button and refreshes the activity's filters
 * through updateFilters(false).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SortTwoRefreshListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    SortTwoRefreshListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.updateFilters(false);
    }
}
