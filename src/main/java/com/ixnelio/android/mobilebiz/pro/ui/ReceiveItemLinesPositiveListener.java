/*
 * Dialog button handler that, when pressed, calls removeLine on the ReceiveItemLinesActivity it
 * was built with, which returns the line as removed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemLinesPositiveListener implements DialogInterface.OnClickListener {
	final ReceiveItemLinesActivity activity;

	ReceiveItemLinesPositiveListener(ReceiveItemLinesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.removeLine();
	}
}
