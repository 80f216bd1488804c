/*
 * Click handler that delegates to ExpenseAddOptions.save(); what is saved, and whether the screen
 * closes, is decided there.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ExpenseSaveClickListener
  implements View.OnClickListener
{
  final ExpenseAddOptions options;

  ExpenseSaveClickListener(ExpenseAddOptions paramExpenseAddOptions)
  {
    this.options = paramExpenseAddOptions;
  }

  public final void onClick(View paramView)
  {
    this.options.save();
  }
}
