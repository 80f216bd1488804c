/*
 * Click handler bound to the print setup templates activity whose onClick is empty, so pressing
 * its button changes no state in the activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintSetupDismissListener implements android.content.DialogInterface.OnClickListener {

	final PrintSetupTemplatesActivity activity;
	
	PrintSetupDismissListener(final PrintSetupTemplatesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
