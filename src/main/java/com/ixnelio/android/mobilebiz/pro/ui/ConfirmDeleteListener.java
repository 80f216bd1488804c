/*
 * Confirm-button handler that calls deleteTransaction on the owning activity; it ignores the
 * button index it receives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	ConfirmDeleteListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.deleteTransaction();
	}
}
