/*
 * Dialog button handler that shows the itemFilter's summary in the item value view and sets the
 * item label to the not-set string when the summary is blank or to the change string otherwise.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ItemTextListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    ItemTextListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        final String selVal = activity.itemFilter.getSummary();
        activity.itemValue.setText(AppUtils.isBlank(selVal) ? "" : selVal);
        activity.itemLabel.setText((AppUtils.isBlank(selVal)) ? activity.getString(R.string.searchfilter_not_set) : activity.getString(R.string.searchfilter_change));
    }
}
