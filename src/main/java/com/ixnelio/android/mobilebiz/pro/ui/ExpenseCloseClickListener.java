/*
 * Click handler that closes the ExpenseAddOptions screen by calling finish() on it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ExpenseCloseClickListener
  implements View.OnClickListener
{
  final ExpenseAddOptions options;

  ExpenseCloseClickListener(ExpenseAddOptions paramExpenseAddOptions)
  {
    this.options = paramExpenseAddOptions;
  }

  public final void onClick(View paramView)
  {
    this.options.finish();
  }
}
