/*
 * Filters the sales list as the search text changes by running the adapter's filter query provider
 * and then refreshing the list; submitting does nothing more.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.actionbarsherlock.widget.SearchView;

final class SalesSearchQueryListener
    implements SearchView.OnQueryTextListener
{

    SalesSearchQueryListener(SalesActivity salesactivity)
    {
        activity = salesactivity;
    }

    public final boolean onQueryTextChange(String s)
    {
        activity.listAdapter.getFilterQueryProvider().runQuery(s);
        activity.refreshList();
        // Returning false leaves any default handling to SearchView.
        return false;
    }

    public final boolean onQueryTextSubmit(String s)
    {
        return false;
    }

    private final SalesActivity activity;
}
