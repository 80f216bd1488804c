/*
 * Bridges script in the report web page back to the activity: a call from the page packs the
 * quarter and year into a Bundle and opens the sales-by-month report.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class ReportSalesJsInterface {

    final ReportSalesActivity activity;

    private Context context;
    
    ReportSalesJsInterface(ReportSalesActivity a, Context c) {
        this.activity = a;
        this.context = c;
    }

    /**
     * Callable from page script only because of the JavascriptInterface annotation; both values
     * are passed on as the strings received.
     */
    @JavascriptInterface
    public final void openSalesByMonth(String quarter, String year) {
        Bundle data = new Bundle();
        data.putString("quarter", quarter);
        data.putString("year", year);
        AppUtils.openReportByType(this.activity, ReportType.SALES_BY_MONTH, data);
    }

}
