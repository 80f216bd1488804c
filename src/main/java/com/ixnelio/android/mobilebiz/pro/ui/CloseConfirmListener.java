/*
 * Confirm-button handler that asks the owning activity to close the current transaction; the which
 * argument is ignored.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CloseConfirmListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	CloseConfirmListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.closeTransaction();
	}
}
