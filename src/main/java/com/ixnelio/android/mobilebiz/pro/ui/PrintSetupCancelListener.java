/*
 * Dialog click handler tied to the print setup templates activity; it keeps the activity
 * reference, but its click performs no action at all.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintSetupCancelListener implements android.content.DialogInterface.OnClickListener {

	final PrintSetupTemplatesActivity activity;
	
	PrintSetupCancelListener(final PrintSetupTemplatesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
