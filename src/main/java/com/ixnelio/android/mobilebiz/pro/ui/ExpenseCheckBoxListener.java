/*
 * Click handler for a check box that saves the box's checked state as a boolean preference under
 * the "exgrp" key built with the owner's key suffix.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

final class ExpenseCheckBoxListener implements OnClickListener 
{
	final ExpenseAddOptions expenseAddOptions;
	
	ExpenseCheckBoxListener(ExpenseAddOptions addOptions)
	{
		expenseAddOptions = addOptions;
	}

	@Override
	public final void onClick(View view) 
	{
        // The cast requires the clicked view to be a CheckBox; attaching this listener to any
        // other view throws ClassCastException.
        CheckBox checkBox = (CheckBox)view;
        String grpName = ExpenseAddOptions.prefKey("exgrp", expenseAddOptions.keySuffix);
        expenseAddOptions.preferences.edit().putBoolean(grpName, checkBox.isChecked()).commit();
	}
}
