/*
 * Resolves a drop-down menu pick to its label in R.array.list_sales_dropmenu, then runs the action
 * whose resource string matches that label.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;

final class SalesListMenuListener
    implements DialogInterface.OnClickListener
{

    SalesListMenuListener(SalesActivity salesactivity)
    {
        activity = salesactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = activity.getResources().getStringArray(R.array.list_sales_dropmenu)[i];
        // Array entries must equal these strings exactly; a label that matches neither does
        // nothing.
        if(s.equals(activity.getString(R.string.list_sales_filters_sort)))
            activity.showSortDialog();
        if(s.equals(activity.getString(R.string.list_sales_filters_reset)))
            activity.resetFilters();
    }

    private final SalesActivity activity;
}
