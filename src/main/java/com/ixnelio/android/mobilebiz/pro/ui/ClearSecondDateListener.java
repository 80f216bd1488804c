/*
 * Dialog click handler that drops the activity's second custom date range by setting it to an
 * empty string, then refreshes the filters with updateFilters(false).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ClearSecondDateListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    ClearSecondDateListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.secondDateRange = "";
        activity.updateFilters(false);
    }
}
