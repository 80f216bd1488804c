/*
 * Date-picker callback that writes the chosen date into its SignatureViewActivity and, once all
 * three fields are set, asks it to refresh the signed date.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class SignatureDateListener implements DatePickerDialog.OnDateSetListener {
   SignatureDateListener(SignatureViewActivity signatureViewActivity) {
      this.activity = signatureViewActivity;
   }

   @Override
   public final void onDateSet(DatePicker view, int year,
                               int monthOfYear, int dayOfMonth) {
      activity.year = year;
      // DatePicker gives a zero-based month, stored here unchanged.
      activity.month = monthOfYear;
      activity.day = dayOfMonth;
      activity.updateSignedDate();
   }

   final SignatureViewActivity activity;
}
