/*
 * Supplies the three pages of the reports screen: dashboard home, summary reports and the saved
 * reports list. Their titles are taken from string resources and upper-cased.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnelio.android.mobilebiz.pro.R;

public final class ReportsPagerAdapter extends FragmentPagerAdapter {

    final ReportsHomeActivity activity;

    public ReportsPagerAdapter(ReportsHomeActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Must match the cases in getItem and getPageTitle. A position past 2 gets a null fragment
        // and a null title.
        return 3;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
        case 0:
            fragment = new ReportsHomeFragment();
            break;

        case 1:
            fragment = new SummaryReportsFragment();
            break;

        case 2:
            // Creating the third page also stores it in activity.activityResultHandler,
            // overwriting any earlier instance held there.
            activity.activityResultHandler = new ReportsFragment();
            fragment = activity.activityResultHandler;
            break;
        }

        return fragment;
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager treat every current page as removed when
        // notifyDataSetChanged runs, so the pages are set up again.
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String title = null;

        switch (position) {
        case 0:
            title = this.activity.getString(R.string.title_activity_reports_section1).toUpperCase();
            break;

        case 1:
            title = this.activity.getString(R.string.title_activity_reports_section2).toUpperCase();
            break;

        case 2:
            title = this.activity.getString(R.string.title_activity_reports_section3).toUpperCase();
            break;
        }

        return title;
    }
}
