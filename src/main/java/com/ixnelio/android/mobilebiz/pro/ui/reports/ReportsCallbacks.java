package com.ixnelio.android.mobilebiz.pro.ui.reports;

/**
 * Listens for events from the reports list.
 * 
 */
public interface ReportsCallbacks {

    /**
     * Occurs when a report has been selected.
     */
    public void onReportSelected(long reportId);

}
