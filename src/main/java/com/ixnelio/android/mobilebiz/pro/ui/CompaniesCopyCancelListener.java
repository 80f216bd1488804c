/*
 * Button handler for the company copy dialog whose onClick takes no action. It only gives the
 * button a listener object.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CompaniesCopyCancelListener implements DialogInterface.OnClickListener {
	final CompaniesActivity activity;
	
	CompaniesCopyCancelListener(CompaniesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) { }
}
