/*
 * Dialog button handler for ReceiveItemLinesActivity that runs no code, so its button only lets
 * the dialog close.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemLinesNoOpListener implements DialogInterface.OnClickListener {
	final ReceiveItemLinesActivity activity;

	ReceiveItemLinesNoOpListener(ReceiveItemLinesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
