/*
 * Dialog button handler for the statement customize screen. Its onClick does nothing, so tapping
 * it only lets the dialog close as its buttons normally do.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomizeCancelClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementCustomizeActivity activity;

	CustomizeCancelClickListener(final CustomerStatementCustomizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
