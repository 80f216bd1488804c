/*
 * Opens the sales-by-customer report for the year in which the fragment's current date range
 * starts.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.os.Bundle;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.ui.DateRange;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;
import java.util.Date;

final class ReportTopCustomersClickListener implements View.OnClickListener {

    final ReportTopCustomersFragment fragment;

    ReportTopCustomersClickListener(ReportTopCustomersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only the start date is used, so a range crossing a year boundary opens the earlier year.
        // Example: a range starting in mid-December passes that December's year.
        Date[] dates = new DateRange(this.fragment.dateRange).resolveDates();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dates[0]);
        int year = calendar.get(Calendar.YEAR);

        Bundle bundle = new Bundle();
        // The year goes into the bundle as a string under the key "year".
        bundle.putString("year", "" + year);
        AppUtils.openReportByType(this.fragment.getActivity(), ReportType.SALES_BY_CUSTOMER, bundle);
    }

}
