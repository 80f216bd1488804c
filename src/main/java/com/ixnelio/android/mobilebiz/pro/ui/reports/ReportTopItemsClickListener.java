/*
 * Opens the item profitability report, preset to invoices and cash sales within the fragment's
 * date range. It uses the same status codes as the top-items card, sorts by profit descending and
 * shows the listed columns.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Intent;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.ui.ReportItemProfitability;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ReportTopItemsClickListener implements View.OnClickListener {

    final ReportTopItemsFragment fragment;

    ReportTopItemsClickListener(ReportTopItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        java.util.List<Integer> statuses = fragment.dataAccess.getStatusIds(fragment.companyAccount.getId(), new int[] { 6, 5, 4, 2, 10, 12, 11 });
        String statusString = AppUtils.joinInts(statuses, ",");
        // Starts from AppUtils.itemsSoldDefaults(null), then overrides type, sort, columns, date
        // and status. setSort1WithDefault sets the sort instead of a plain setSort1.
        SalesFilter filter = new SalesFilter(AppUtils.itemsSoldDefaults(null));
        filter.setType("invoice,cashsale");
        filter.setSort1WithDefault("profit desc");
        filter.setCols("item,qty,taxamt,amount,cost,profit");
        filter.setTranDate(this.fragment.dateRange);
        filter.setStatus(statusString);
        // The report id comes from getOrCreateReportId with the fixed argument 4. It travels with
        // the filter JSON as the intent extras "id" and "criteria".
        long id = this.fragment.dataAccess.getOrCreateReportId(this.fragment.companyAccount.getId(), 4);
        Intent intent = new Intent(fragment.getActivity(), ReportItemProfitability.class);
        intent.putExtra("id", id);
        intent.putExtra("criteria", filter.toJson());
        fragment.startActivity(intent);
    }

}
