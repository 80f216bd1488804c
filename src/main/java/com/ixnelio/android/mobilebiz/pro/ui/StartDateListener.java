/*
 * Copies a picked date into the task editor's start-date fields and then calls
 * updateStartDate(null).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateListener implements DatePickerDialog.OnDateSetListener {
   StartDateListener(TaskEditActivity taskEditActivity) {
      this.activity = taskEditActivity;
   }

   @Override
   public final void onDateSet(DatePicker view,
                               int year,
                               int monthOfYear, int dayOfMonth) {
      activity.startYear = year;
      // monthOfYear is zero-based, so picking January stores 0 in startMonth.
      activity.startMonth = monthOfYear;
      activity.startDay = dayOfMonth;

      activity.updateStartDate(null);
   }

   final TaskEditActivity activity;
}
