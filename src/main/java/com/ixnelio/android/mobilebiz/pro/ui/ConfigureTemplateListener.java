/*
 * Button handler that opens the print template setup screen through
 * AppUtils.openPrintSetupTemplates with the owning activity; the which argument is not used.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ConfigureTemplateListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	ConfigureTemplateListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppUtils.openPrintSetupTemplates(activity);
	}

}
