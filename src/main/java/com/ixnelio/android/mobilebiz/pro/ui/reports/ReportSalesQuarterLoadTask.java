/*
 * Loads a whole year's monthly sales off the main thread and passes the cursor to the fragment to
 * fill the quarter panels. The background step builds the status list from the same codes as the
 * sales report task and runs the monthly query with a null quarter and the fragment's year turned
 * into a string.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ReportSalesQuarterLoadTask extends AsyncTask<Object, Object, Object> {

    final ReportSalesQuarterFragment fragment;

    ReportSalesQuarterLoadTask(ReportSalesQuarterFragment a) {
        this.fragment = a;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        int[] iStatus = new int[]{6, 5, 4, 10, 12, 11, 2};
        int[] data = this.fragment.reportDao.getStatusIds(this.fragment.dataProvider.getDatabase(), iStatus);
        String name = AppUtils.joinInts(data, ",");
        return this.fragment.reportDao.querySalesByMonth(null, this.fragment.year+"", this.fragment.dataProvider.getDatabase(), name);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Cursor cursor = (Cursor) result;
        this.fragment.populateQuarters(cursor);
    }

}
