/*
 * Starts an external barcode scan for one custom field of a CustomFieldsForm. On click it marks
 * which field is being scanned and saves the current screen values into the field objects. Then it
 * launches the scan intent, and the form's onActivityResult later writes the scanned text back.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class BarcodeScanListener
  implements View.OnClickListener
{
  private final CustomFieldValue field;
  final CustomFieldsForm form;

  BarcodeScanListener(CustomFieldsForm form, CustomFieldValue field)
  {
    this.form = form;
    this.field = field;
  }

  @Override
  public final void onClick(View view)
  {
    // This must be set before the scan starts, because onActivityResult finds the target view by
    // this field's key.
    this.form.barcodeField = this.field;
    this.form.readValues();

    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
    try
    {
      // Request code 9353 is the case that CustomFieldsForm.onActivityResult handles.
      this.form.activity.startActivityForResult(intent, 9353);
    }
    catch (ActivityNotFoundException e)
    {
      // no app available to handle the scan request
    }
  }
}
