/*
 * Dialog button handler that shows the sortTwoFilter's summary in the second sort value view. When
 * nothing is selected, the view shows the not-set string instead of staying empty.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SortTwoTextListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    SortTwoTextListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int id) {
        final String selVal = activity.sortTwoFilter.getSummary();
        activity.sortTwoValue.setText(AppUtils.isBlank(selVal) ?
                activity.getString(R.string.searchfilter_not_set) : selVal);
    }
}
