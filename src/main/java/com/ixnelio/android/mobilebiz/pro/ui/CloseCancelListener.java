/*
 * Cancel-button handler for the close confirmation; it performs no work and never calls
 * closeTransaction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CloseCancelListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	CloseCancelListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
