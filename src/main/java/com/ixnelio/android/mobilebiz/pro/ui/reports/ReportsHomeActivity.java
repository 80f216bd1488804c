/*
 * Hosts the report pages in a ViewPager kept in step with action bar tabs, and routes the
 * fragments' callbacks. Picking a year pushes it to the quarter, top customers and top items
 * fragments; a filter choice goes to top customers; and the year-cleared callback hides or shows
 * all three together. The layout must hold fragments with ids fragment_2, fragment_3 and
 * fragment_4 of the cast types. onReportSelected stores an id for the activity result with request
 * code 1.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.ui.Screens;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

public class ReportsHomeActivity extends BaseFragmentActivity implements TabListener, ChartPeriodCallbacks, ReportsCallbacks, OnFilterSelectedListener {
    /**
     * These are the page indices used for the "tab" extra and for choosing menus. They are public
     * static but not final.
     */
    public static int TAB_DASHBOARD = 0;
    public static int TAB_TOP_LISTS = 1;
    public static int TAB_ITEMS = 2;
    
    /**
     * Builds the same relative year key as ReportRouterActivity. For example, the current year
     * gives "y+0" and the previous year gives "y-1".
     */
    private static String formatYearOffset(int year) {
        String dateRange = null;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int yearOffset = Integer.valueOf(year) - currentYear;
        if (yearOffset >= 0) {
            dateRange = new StringBuilder("y").append("+").append(yearOffset).toString();
        } else {
            dateRange = new StringBuilder("y").append(yearOffset).toString();
        }
        return dateRange;
    }
    
    ReportsPagerAdapter pagerAdapter;
    ViewPager pager;
    ReportsFragment activityResultHandler;
    
    /**
     * Set by onReportSelected and read only when request code 1 returns.
     */
    private long selectedId;
    
    @Override
    public final void onReportSelected(long id) {
        this.selectedId = id;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("selectedId", selectedId);
    }
    
    @Override
    public final void onFilterSelected(String period, String maxRows) {
        // Filter choices go only to the top customers fragment. The cast assumes fragment_3 is a
        // ReportTopCustomersFragment.
        ReportTopCustomersFragment fragment = (ReportTopCustomersFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_3);
        fragment.applyFilter(period, maxRows);
    }
    
    @Override
    public final void onYearSelected(int year) {
        ReportSalesQuarterFragment fragment1 = (ReportSalesQuarterFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_2);
        ReportTopCustomersFragment fragment2 = (ReportTopCustomersFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_3);
        ReportTopItemsFragment fragment3 = (ReportTopItemsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_4);
        
        // The quarter fragment gets the absolute year, while both top lists get a relative key and
        // a reset limit of 10, which drops any custom row limit.
        fragment1.setYear(year);
        fragment2.applyFilter(formatYearOffset(year), "10");
        fragment3.applyFilter(formatYearOffset(year), "10");
    }
    
    @Override
    public final void onYearCleared(int year) {
        FragmentTransaction fmTrn = getSupportFragmentManager().beginTransaction();
        ReportSalesQuarterFragment fragment1 = (ReportSalesQuarterFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_2);
        ReportTopCustomersFragment fragment2 = (ReportTopCustomersFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_3);
        ReportTopItemsFragment fragment3 = (ReportTopItemsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_4);
        
        // When the argument equals SalesHistoryFragment.MODE_DAILY, all three fragments are
        // hidden; any other value shows them. Either way a single transaction makes the change.
        if (year == SalesHistoryFragment.MODE_DAILY) {
            fmTrn.hide(fragment1);
            fmTrn.hide(fragment2);
            fmTrn.hide(fragment3);
        } else {
            fmTrn.show(fragment1);
            fmTrn.show(fragment2);
            fmTrn.show(fragment3);
        }
        
        fmTrn.commit();
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        case 1:
            // Request 1 forwards the result to activityResultHandler along with the report id
            // remembered from onReportSelected.
            activityResultHandler.updateCriteria(selectedId, data, resultCode);
            break;
            
        case 2:
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK reply rebuilds the pages, but the options menu is invalidated
                // for every result.
                pager.getAdapter().notifyDataSetChanged();
            }
            invalidateOptionsMenu();
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so it is in place before any views are
        // created.
        Screens.applyTheme(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_reports_home);
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getLong("selectedId");
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        pagerAdapter = new ReportsPagerAdapter(this, getSupportFragmentManager());
        
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ReportsPageChangeListener(this, actionBar));
        
        // There is one tab per adapter page, titled from the adapter. Tab clicks go to
        // onTabSelected, and page swipes go to ReportsPageChangeListener, which is given the
        // action bar.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
        }
        
        Bundle b = getIntent().getExtras();
        int tab = TAB_DASHBOARD;
        if (b != null) {
            // A Bundle without "tab" returns 0, which is TAB_DASHBOARD.
            tab = b.getInt("tab");
            pager.setCurrentItem(tab);
        }
        
        // The first menu id depends on the starting tab: TAB_ITEMS gives 23, TAB_TOP_LISTS gives
        // 22, and anything else gives 21. The second id passed is always 20.
        int menus = tab == TAB_ITEMS?
                        23 : 21;
        menus = tab == TAB_TOP_LISTS?
                22 : menus;
        
        AppUtils.attachSideMenu(this, menus, 20);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
        // Only the home item is handled here, by opening the home screen. Returning false for
        // other items leaves them to default handling.
        case android.R.id.home:
            AppUtils.openHomeScreen(this);
            break;
        default:
            consumed = false;
            break;
        }
        return consumed;
    }

    @Override
    public void onTabSelected(Tab tab, android.support.v4.app.FragmentTransaction ft) {
        // Selecting a tab moves the pager to the page at the same position.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }
}
