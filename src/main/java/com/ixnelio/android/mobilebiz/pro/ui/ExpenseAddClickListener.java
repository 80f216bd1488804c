/*
 * Click handler that forwards every click on its view to the add action of the expense add options
 * it was built with.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class ExpenseAddClickListener implements OnClickListener 
{
	final ExpenseAddOptions expenseAddOptions;
	
	ExpenseAddClickListener(ExpenseAddOptions addOptions)
	{
		expenseAddOptions = addOptions;
	}

	@Override
	public final void onClick(View v) 
	{
		expenseAddOptions.add();
	}
}
