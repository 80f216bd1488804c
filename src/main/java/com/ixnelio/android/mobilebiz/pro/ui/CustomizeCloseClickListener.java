/*
 * Button handler for the statement customize screen whose onClick takes no action; the dialog
 * simply closes through standard button handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomizeCloseClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementCustomizeActivity activity;

	CustomizeCloseClickListener(CustomerStatementCustomizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
