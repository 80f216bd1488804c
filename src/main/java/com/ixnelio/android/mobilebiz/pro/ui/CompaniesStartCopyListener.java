/*
 * Button handler that starts copying a company by calling CompaniesActivity.startCopy. It ignores
 * which button was pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CompaniesStartCopyListener implements DialogInterface.OnClickListener {
	final CompaniesActivity activity;
	
	CompaniesStartCopyListener(CompaniesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	activity.startCopy();
	}
}
