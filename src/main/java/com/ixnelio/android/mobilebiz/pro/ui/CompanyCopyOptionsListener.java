/*
 * Turns check changes in the company copy options dialog into the activity's copySettings,
 * copyLists, copyItems and copyCustomers flags. It matches the clicked label against string
 * resources.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;

final class CompanyCopyOptionsListener implements DialogInterface.OnMultiChoiceClickListener {
	final CompaniesActivity activity;
	private final String[] optionNames;
	
	CompanyCopyOptionsListener(CompaniesActivity activity, String[] optionNames) {
		this.activity = activity;
		this.optionNames = optionNames;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		String optionName = optionNames[which];
		// Matching uses the label text rather than the index. Each entry in optionNames must
		// therefore equal one of these resource strings exactly, and a label that matches none
		// changes no flag.
		if (optionName.equals(activity.getString(R.string.option_co_copy_settings))) {
			activity.copySettings = isChecked;
		}
		
		if (optionName.equals(activity.getString(R.string.option_co_copy_lists))) {
			activity.copyLists = isChecked;
		}
		
		if (optionName.equals(activity.getString(R.string.option_co_copy_items))) {
			activity.copyItems = isChecked;
		}
		
		if (optionName.equals(activity.getString(R.string.option_co_copy_customers))) {
			activity.copyCustomers = isChecked;
		}
	}
	
}
