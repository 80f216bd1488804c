/*
 * Dialog button handler for declining the receive step; it takes no action, so the dialog just
 * closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveCancelListener implements DialogInterface.OnClickListener {

	final SalesPickActivity activity;

	ReceiveCancelListener(SalesPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
