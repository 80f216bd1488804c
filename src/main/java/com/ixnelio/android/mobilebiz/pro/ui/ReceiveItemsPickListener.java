/*
 * Dismisses the option dialog first, then passes the picked index to
 * ReceiveItemsActivity.onOptionPicked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsPickListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsPickListener(final ReceiveItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.onOptionPicked(which);
	}
}
