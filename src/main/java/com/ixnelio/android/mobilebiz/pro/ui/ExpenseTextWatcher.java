/*
 * Text watcher that calls the owner's refresh after every edit of the watched text. The
 * before-change and during-change callbacks are left empty.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ExpenseTextWatcher implements TextWatcher 
{
	final ExpenseAddOptions expenseAddOptions;
	
	ExpenseTextWatcher(ExpenseAddOptions addOptions)
	{
		expenseAddOptions = addOptions;
	}

	public final void afterTextChanged(Editable s) 
	{
        expenseAddOptions.refresh();
	}
	
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    
    }
}
