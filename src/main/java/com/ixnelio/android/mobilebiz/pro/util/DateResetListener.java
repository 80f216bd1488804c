/*
 * Clears one date field. On click it shows the not-set text on the date button and maps the
 * field's key to null in dateValues. readValues then turns that into a null value.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.view.View;
import android.widget.Button;

import com.ixnelio.android.mobilebiz.pro.R;

final class DateResetListener
  implements View.OnClickListener
{
  private final Button dateBtn;
  private final String dateKey;
  final CustomFieldsForm form;

  DateResetListener(CustomFieldsForm form, Button dateBtn, String dateKey)
  {
    this.form = form;
    this.dateBtn = dateBtn;
    this.dateKey = dateKey;
  }

  @Override
  public final void onClick(View v)
  {
    this.dateBtn.setText(this.form.activity.getString(R.string.notset));
    this.form.dateValues.put(this.dateKey, null);
  }
}
