/*
 * Clears one time field. On click it shows the not-set text on the time button and maps the
 * field's key to null in timeValues. readValues then turns that into a null value.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.view.View;
import android.widget.Button;

import com.ixnelio.android.mobilebiz.pro.R;

final class TimeResetListener
  implements View.OnClickListener
{
  private final Button timeBtn;
  private final String timeKey;
  final CustomFieldsForm form;

  TimeResetListener(CustomFieldsForm form, Button timeBtn, String timeKey)
  {
    this.form = form;
    this.timeBtn = timeBtn;
    this.timeKey = timeKey;
  }

  @Override
  public final void onClick(View v)
  {
    this.timeBtn.setText(this.form.activity.getString(R.string.notset));
    this.form.timeValues.put(this.timeKey, null);
  }
}
