/*
 * Keeps the action bar's navigation selection in step with the pager: showing a page selects the
 * navigation item at the same index.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.actionbarsherlock.app.ActionBar;

final class ReportsPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {

    final ReportsHomeActivity activity;

    private final ActionBar actionBar;

    ReportsPageChangeListener(ReportsHomeActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public final void onPageSelected(int position) {
        this.actionBar.setSelectedNavigationItem(position);
    }

}
