/*
 * Saves the receipt through db.saveReceipt, using the activity's sourceId and the lines the
 * adapter shows (receiptLines), and then calls onReceiptSaved.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsSaveListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsSaveListener(final ReceiveItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// sourceId must be non-null here, because longValue is called on it.
		activity.db.saveReceipt(activity.receipt, activity.sourceId.longValue(), activity.receiptLines);
		activity.onReceiptSaved();
	}
}
