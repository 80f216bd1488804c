/*
 * Holds one month's number and sales total, plus the quarter fragment that created it.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

public final class MonthTotal {
    int month;
    Double total;

    final ReportSalesQuarterFragment fragment;
    
    public MonthTotal(ReportSalesQuarterFragment a, int b, Double c) {
        this.fragment = a;
        this.month = b;
        this.total = c;
    }
}
