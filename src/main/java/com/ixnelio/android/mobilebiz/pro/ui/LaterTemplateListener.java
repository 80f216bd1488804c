/*
 * Handler for putting off template setup; it does nothing, so no setup screen is opened.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class LaterTemplateListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	LaterTemplateListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
