/*
 * Confirm-button handler that calls confirmTemplate on the owning activity once the user accepts;
 * which is ignored.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TemplateSelectListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	TemplateSelectListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.confirmTemplate();
	}
}
