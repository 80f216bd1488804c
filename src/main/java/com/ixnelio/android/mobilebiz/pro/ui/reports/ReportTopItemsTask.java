/*
 * Background query for the top-items card. Off the UI thread, it maps a fixed set of status codes
 * to the company's status ids and builds a SalesFilter for invoices and cash sales in the
 * fragment's date range, sorted by sold profit descending. It then asks the store for the item
 * sold summary. Back on the UI thread, the fragment fills its list from the returned cursor.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ReportTopItemsTask extends AsyncTask<Object, Object, Object> {

    final ReportTopItemsFragment fragment;

    ReportTopItemsTask(ReportTopItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        java.util.List<Integer> statuses = fragment.dataAccess.getStatusIds(fragment.companyAccount.getId(), new int[] { 6, 5, 4, 2, 10, 12, 11 });
        // The ids become a comma-separated string, for example ids 3 and 9 become "3,9". A blank
        // second sort key leaves ordering to soldprofit alone.
        String statusString = AppUtils.joinInts(statuses, ",");
        SalesFilter filter = new SalesFilter();
        filter.setTranDate(this.fragment.dateRange);
        filter.setSort1("soldprofit desc");
        filter.setSort2("");
        filter.setStatus(statusString);
        filter.setType("invoice,cashsale");
        return fragment.dataAccess.queryItemSoldSummary(fragment.companyAccount.getId(), filter);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cursor is closed in finally even if populateItems throws, so populateItems must not
        // keep it after returning. A null result skips the close.
        Cursor cursor = (Cursor) result;
        try {
            fragment.populateItems(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
