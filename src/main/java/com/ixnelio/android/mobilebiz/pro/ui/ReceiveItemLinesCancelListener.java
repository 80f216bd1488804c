/*
 * Cancel handler for ReceiveItemLinesActivity dialogs. It runs no code, so pressing it just closes
 * the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemLinesCancelListener implements DialogInterface.OnClickListener {
	final ReceiveItemLinesActivity activity;

	ReceiveItemLinesCancelListener(ReceiveItemLinesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
