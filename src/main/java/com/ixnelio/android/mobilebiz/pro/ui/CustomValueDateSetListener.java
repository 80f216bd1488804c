/*
 * Stores the picked year, month and day on the custom value editor and then refreshes its date
 * button. monthOfYear is zero-based, as DatePicker reports it, e.g. March arrives as 2.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CustomValueDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CustomValueEditActivity activity;

    CustomValueDateSetListener(CustomValueEditActivity customValueEditActivity) {
        activity = customValueEditActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.year = year;
        activity.month = monthOfYear;
        activity.day = dayOfMonth;
        activity.updateDateButton();
    }
}
