/*
 * Price choice handler for a dialog whose items line up by position with the values array. The
 * clicked price is written into the activity's price field.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SalesEditLinePriceChoiceListener
  implements DialogInterface.OnClickListener
{
  final SalesEditLineActivity activity;
  private final Double[] values;
  
  SalesEditLinePriceChoiceListener(SalesEditLineActivity paramSalesEditLineActivity, Double[] paramArrayOfDouble)
  {
    this.activity = paramSalesEditLineActivity;
    this.values = paramArrayOfDouble;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Example: with values {12.5, 10.0}, clicking item 1 puts 10.0 formatted by formatAmount2 into
    // priceField. A toast then names the lowercased transaction type label, as in "Last <label>
    // price was used".
    Double localDouble = this.values[paramInt];
    EditText localEditText = this.activity.priceField;
    localEditText.setText(AppUtils.formatAmount2(localDouble.doubleValue()));
    AppUtils.showToast((Context)this.activity,
      "Last " + AppUtils.getTransactionTypeLabel((Context)this.activity, this.activity.transactionType).toLowerCase()
      + " price was used");
  }
}
