/*
 * Dialog button handler that shows the typeFilter's summary in the type value view and sets the
 * type label to the not-set string when the summary is blank or to the change string otherwise.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class FilterValueOkListener implements android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    FilterValueOkListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        final String selVal = activity.typeFilter.getSummary();
        activity.typeValue.setText(AppUtils.isBlank(selVal) ? "" : selVal);
        activity.typeLabel.setText((AppUtils.isBlank(selVal)) ? activity.getString(R.string.searchfilter_not_set) : activity.getString(R.string.searchfilter_change));
    }
}
