/*
 * Dialog click handler for the print setup templates screen that forwards any button press to the
 * activity's e method, whichever button was pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintSetupConfirmListener implements android.content.DialogInterface.OnClickListener {

	final PrintSetupTemplatesActivity activity;
	
	PrintSetupConfirmListener(final PrintSetupTemplatesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        activity.migrateTemplates();
	}
	
}
