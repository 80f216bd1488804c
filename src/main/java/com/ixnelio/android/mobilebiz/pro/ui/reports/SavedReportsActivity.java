/*
 * Hosts SavedReportsFragment in R.id.fragment_1 and records the last report picked through
 * ReportSelectionCallbacks. When a result for request code 1 arrives, it passes that id, the
 * result data and the result code to the fragment's updateReportCriteria. The selected id is kept
 * across activity recreation through the saved instance state.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.ui.Screens;

public class SavedReportsActivity extends BaseFragmentActivity implements ReportSelectionCallbacks {

    private long selectedReportId;
    private SavedReportsFragment reportsFragment;

    @Override
    public final void onReportSelected(long reportId) {
        // Only records the id. It is used when a request 1 result comes back.
        selectedReportId = reportId;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("selectedReportId", selectedReportId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored. The call is skipped while reportsFragment
        // is null, and data is passed unchanged, even when null.
        switch (requestCode) {
        case 1:
            if (reportsFragment != null) {
                reportsFragment.updateReportCriteria(selectedReportId, data, resultCode);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any views are
        // created.
        Screens.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedreports_list);
        setTitle("All Saved Reports");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); // show back icon in actionBar

        actionBar.setDisplayShowHomeEnabled(false);

        // On first creation a new fragment is added. After recreation the FragmentManager has
        // already restored the old one, so it is found by container id instead of a duplicate
        // being added, and the saved id is read back.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            reportsFragment = new SavedReportsFragment();
            transaction.add(R.id.fragment_1, reportsFragment);
            transaction.commit();
        } else {
            reportsFragment = (SavedReportsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_1);
            selectedReportId = savedInstanceState.getLong("selectedReportId");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the activity; other items return false so other handlers can take them.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return false;
    }

}
