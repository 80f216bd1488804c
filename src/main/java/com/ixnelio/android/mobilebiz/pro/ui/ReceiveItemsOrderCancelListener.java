/*
 * Dialog button handler with an empty body, so pressing the button only lets the dialog close and
 * the activity is left unchanged.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsOrderCancelListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsOrderCancelListener(ReceiveItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
