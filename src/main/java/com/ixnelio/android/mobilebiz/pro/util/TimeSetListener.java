/*
 * Receives the time chosen in the time dialog and stores it for the field named by the form's
 * timeKey, then refreshes that field's button. The time is built on today's date with seconds set
 * to zero. As a result, the stored Calendar's date becomes today even if it held another day.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

final class TimeSetListener
  implements TimePickerDialog.OnTimeSetListener
{
  final CustomFieldsForm form;

  TimeSetListener(CustomFieldsForm form)
  {
    this.form = form;
  }

  @Override
  public final void onTimeSet(TimePicker view, int hourOfDay, int minute)
  {
    Date time = new Date();
    time.setHours(hourOfDay);
    time.setMinutes(minute);
    // Seconds are zeroed, but the milliseconds from new Date() are kept.
    time.setSeconds(0);
    Calendar value = (Calendar)this.form.timeValues.get(this.form.timeKey);
    if (value == null) value = Calendar.getInstance();
    value.setTime(time);
    this.form.timeValues.put(this.form.timeKey, value);
    // Finds the time button by the key tag that bindFields gave it.
    Button dateBtn = (Button)this.form.fieldsRow.findViewWithTag(this.form.timeKey);
    this.form.updateTimeButton(dateBtn, this.form.timeKey);
  }
}
