package com.ixnelio.android.mobilebiz.pro.ui.reports;

// Listener interface to transmit
// the selection data to the parent activity.
public interface OnFilterSelectedListener {
    void onFilterSelected(String dateFilter, String maxno);
}
