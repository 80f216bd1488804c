/*
 * Opens the time dialog for one time field. On click it stores its key as the form's timeKey and
 * asks the activity to show dialog 2873.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.view.View;

final class TimePickClickListener
  implements View.OnClickListener
{
  private final String timeKey;
  final CustomFieldsForm form;

  TimePickClickListener(CustomFieldsForm form, String timeKey)
  {
    this.form = form;
    this.timeKey = timeKey;
  }

  @Override
  public final void onClick(View view) {
    this.form.timeKey = this.timeKey;
    this.form.activity.showDialog(2873);
  }
}
