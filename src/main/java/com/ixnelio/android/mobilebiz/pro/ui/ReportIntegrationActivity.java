/*
 * Asks whichever app handles a custom intent action for the current company's expense totals over
 * a date range and passes the answer to the profit and loss report. onCreate resolves the range
 * from the customdate extra, defaulting to "mtd". It sends the company name and both ends of the
 * range in epoch milliseconds and waits on request code 1. onActivityResult forwards the returned
 * label and value lists along with the same range.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

public class ReportIntegrationActivity extends BaseFragmentActivity {

    private Date[] dateRange;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and data opens the report.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> categories = data.getStringArrayListExtra("LABELS");
                ArrayList<String> amounts = data.getStringArrayListExtra("VALUES");

                // Start the new activity
                Bundle extras = new Bundle();
                // The resolved range is re-sent as "custom_" plus start and end milliseconds
                // joined by "_", so the report uses exactly the dates that were queried.
                extras.putString("customdate", "custom_" + this.dateRange[0].getTime() + "_" + this.dateRange[1].getTime());

                extras.putStringArrayList("categories", categories);
                extras.putStringArrayList("amounts", amounts);

                AppUtils.openProfitLossReport(this, extras);
            }
        }
        // Finishes on every result, including cancel, so this screen never stays open.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dateRange = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dateRange = extras.getString("customdate");
        }

        if (AppUtils.isBlank(dateRange)) {
            dateRange = "mtd";
        }

        this.dateRange = new DateRange(dateRange).resolveDates();

        Intent exportIntent = new Intent("com.mobilebizco.atworkseries.EXPENSES_TOTAL");
        // The company name is trimmed before it is sent; FROM and TO carry the range ends as epoch
        // milliseconds.
        exportIntent.putExtra("COMPANY", this.company.getName().trim());
        exportIntent.putExtra("FROM", this.dateRange[0].getTime());
        exportIntent.putExtra("TO", this.dateRange[1].getTime());

        if (savedInstanceState == null) {
            this.startActivityForResult(exportIntent, 1);
        }

    }
}
