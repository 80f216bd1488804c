/*
 * Copies the date picked in a DatePickerDialog into MemorizeEditActivity's nextDate, first
 * creating a Calendar set to now if there is none, and then has the activity display it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {

  final MemorizeEditActivity activity;

  DateSetListener(MemorizeEditActivity activity) {
    this.activity = activity;
  }

  public final void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)  {
    if (this.activity.nextDate == null) {
      this.activity.nextDate = Calendar.getInstance();
    }
    // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the picker's zero-based month
    // fits Calendar, and the time of day is kept.
    this.activity.nextDate.set(1, paramInt1);
    this.activity.nextDate.set(2, paramInt2);
    this.activity.nextDate.set(5, paramInt3);
    this.activity.showNextDate(this.activity.nextDate);
  }
}
