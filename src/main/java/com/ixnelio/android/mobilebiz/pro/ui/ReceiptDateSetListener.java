/*
 * Stores a date picked in the dialog into the activity's receiptDate calendar. It then shows that
 * date on the ir_date header button, formatted with the activity's dateFormat.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

final class ReceiptDateSetListener implements DatePickerDialog.OnDateSetListener
{
  final ItemReceiptEditActivity activity ;

  ReceiptDateSetListener(ItemReceiptEditActivity receiptActivity)
  {
    activity = receiptActivity ;
  }

  @Override
  public final void onDateSet(DatePicker view, int year, int month, int day)
  {
    activity.receiptDate.set(Calendar.YEAR, year) ;
    // The month from the picker is zero-based, as Calendar.MONTH is, so it is stored unchanged;
    // March arrives as 2. The time-of-day fields keep their earlier values.
    activity.receiptDate.set(Calendar.MONTH, month) ;
    activity.receiptDate.set(Calendar.DAY_OF_MONTH, day) ;

    Button headerDate = (Button) activity.findViewById(R.id.ir_date) ;
    headerDate.setText(AppUtils.formatDate(activity.dateFormat, activity.receiptDate.getTime())) ;
  }
}
