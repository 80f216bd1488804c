package com.ixnelio.android.mobilebiz.pro.ui.reports;

/**
 * Listens for chart period changes.
 * 
 */
public interface ChartPeriodCallbacks {

    /**
     * Occurs when a specific year has been selected.
     */
    public void onYearSelected(int year);

    public void onYearCleared(int year);

}
