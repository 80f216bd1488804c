/*
 * Dialog button handler for ReceiveItemsActivity that runs no code, so its button only dismisses
 * the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsNoOpListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsNoOpListener(final ReceiveItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
