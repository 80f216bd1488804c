/*
 * Copies a picked date into the task editor's due-date fields and then calls updateDueDate(null).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DueDateListener implements DatePickerDialog.OnDateSetListener {
   DueDateListener(TaskEditActivity taskEditActivity) {
      this.activity = taskEditActivity;
   }

   @Override
   public final void onDateSet(DatePicker view,
                               int year,
                               int monthOfYear, int dayOfMonth) {
      activity.dueYear = year;
      // DatePicker months are zero-based, so March arrives as 2 and is stored as it is.
      activity.dueMonth = monthOfYear;
      activity.dueDay = dayOfMonth;

      activity.updateDueDate(null);
   }

   final TaskEditActivity activity;
}
