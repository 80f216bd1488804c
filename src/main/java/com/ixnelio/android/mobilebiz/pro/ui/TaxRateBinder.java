/*
 * Formats the rate column of tax code rows as a percentage in text2 and leaves other views to the
 * adapter's default binding.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

final class TaxRateBinder implements SimpleCursorAdapter.ViewBinder {
   TaxRateBinder(TaxCodesActivity taxCodesActivity) {
      this.activity = taxCodesActivity;
   }

   @Override
   public final boolean setViewValue(View v, Cursor c, int columnIndex) {
      boolean handled = false;
      switch (v.getId()) {
         case R.id.text2: {
            // The stored rate is already a percent: 7.5 is shown as rateFormat's text for 7.5
            // followed by " %", not multiplied by 100.
            final double number = c.getDouble(c.getColumnIndex("rate"));

            ((TextView) v).setText(activity.rateFormat.format(number) + " %");

            handled = true;
            break;
         }
         default:
            handled = false;
      }
      return handled;

   }

   final TaxCodesActivity activity;
}
