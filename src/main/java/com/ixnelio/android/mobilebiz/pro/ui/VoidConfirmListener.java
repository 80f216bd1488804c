/*
 * Confirm-button handler that calls voidTransaction on the owning activity, ignoring the dialog
 * and button index it receives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class VoidConfirmListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	VoidConfirmListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.voidTransaction();
	}
}
