/*
 * Dialog button handler that calls confirmItemLinesClose on its ReceiveItemLinesActivity when
 * pressed; all the closing logic lives in that method.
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
		activity.confirmItemLinesClose();
	}
}
