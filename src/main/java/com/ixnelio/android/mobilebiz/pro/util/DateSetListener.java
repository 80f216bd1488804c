/*
 * Receives the date chosen in the date dialog and stores it for the field named by the form's
 * dateKey, then refreshes that field's button. It reuses the existing Calendar, so its time of day
 * is kept, or starts from now when the field was unset.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

final class DateSetListener
  implements DatePickerDialog.OnDateSetListener
{
  final CustomFieldsForm form;

  DateSetListener(CustomFieldsForm form)
  {
    this.form = form;
  }

  @Override
  public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    Calendar value = (Calendar)this.form.dateValues.get(this.form.dateKey);
    if (value == null) value = Calendar.getInstance();
    // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; monthOfYear is 0-based, as Calendar
    // expects.
    value.set(1, year);
    value.set(2, monthOfYear);
    value.set(5, dayOfMonth);
    this.form.dateValues.put(this.form.dateKey, value);
    // Finds the button by the key tag that bindFields gave it.
    Button dateBtn = (Button)this.form.fieldsRow.findViewWithTag(this.form.dateKey);
    this.form.updateDateButton(dateBtn, this.form.dateKey);
  }
}
