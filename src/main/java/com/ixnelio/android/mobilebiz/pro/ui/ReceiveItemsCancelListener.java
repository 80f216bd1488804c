/*
 * Cancel handler for ReceiveItemsActivity dialogs. It runs no code, so pressing it just closes the
 * dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsCancelListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsCancelListener(final ReceiveItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
