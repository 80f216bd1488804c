/*
 * List handler that first closes the dialog, then hands the chosen position to runTabAction, so
 * the action runs after dismissal.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintTemplateListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	PrintTemplateListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.runTabAction(which);
	}

}
