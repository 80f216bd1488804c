/*
 * Customize screen button handler with an onClick that does nothing; the button only closes the
 * dialog through the usual button behaviour.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomizeDismissClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementCustomizeActivity activity;

	CustomizeDismissClickListener(CustomerStatementCustomizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
