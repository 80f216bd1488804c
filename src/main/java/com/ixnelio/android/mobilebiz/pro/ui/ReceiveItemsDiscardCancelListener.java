/*
 * Dialog click handler whose onClick does nothing, so the button only closes the dialog and the
 * stored activity is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsDiscardCancelListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsDiscardCancelListener(ReceiveItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
