/*
 * Opens the date dialog for one date field. On click it sets the form's dateKey to its key and
 * asks the activity to show dialog 1897.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.view.View;

final class DatePickClickListener
  implements View.OnClickListener
{
  private final String dateKey;
  final CustomFieldsForm form;

  DatePickClickListener(CustomFieldsForm form, String dateKey)
  {
    this.form = form;
    this.dateKey = dateKey;
  }

  @Override
  public final void onClick(View view) {
    this.form.dateKey = this.dateKey;
    this.form.activity.showDialog(1897);
  }
}
