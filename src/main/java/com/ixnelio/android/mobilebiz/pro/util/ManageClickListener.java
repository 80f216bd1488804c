/*
 * On click, opens the custom value list screen for the form's record, passing its id, record type
 * and mode with request code 4209.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.view.View;

final class ManageClickListener
  implements View.OnClickListener
{
  final CustomFieldsForm form;

  ManageClickListener(CustomFieldsForm form)
  {
    this.form = form;
  }

  @Override
  public final void onClick(View view)
  {
    AppUtils.openCustomValueListForResult(this.form.activity, this.form.recordId, this.form.recordType, this.form.mode, Integer.valueOf(4209));
  }
}
