/*
 * Cancel handler for the delete confirmation; deleteTransaction is not called and the handler does
 * nothing else.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	CancelDeleteListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
