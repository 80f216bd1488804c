/*
 * Text watcher that recalculates the line edit screen after every change to the watched field, so
 * each keystroke triggers a full recalculation.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SalesEditLineTextWatcher
  implements TextWatcher
{
  final SalesEditLineActivity activity;
  
  SalesEditLineTextWatcher(SalesEditLineActivity paramSalesEditLineActivity)
  {
    this.activity = paramSalesEditLineActivity;
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    this.activity.recalculate();
  }
  
  /**
   * Only afterTextChanged acts, because by then the field's text already holds the new value. The
   * other two callbacks do nothing.
   */
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
