/*
 * Dialog button handler that calls saveLine(false) on its ReceiveItemLinesActivity when pressed,
 * returning the line without repeating the quantity check.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemLinesConfirmListener implements DialogInterface.OnClickListener {
	final ReceiveItemLinesActivity activity;

	ReceiveItemLinesConfirmListener(ReceiveItemLinesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.saveLine(false);
	}
}
