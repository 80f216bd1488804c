/*
 * Close handler for ReceiveItemsActivity dialogs. It runs no code, so pressing it just dismisses
 * the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsCloseListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsCloseListener(final ReceiveItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
