/*
 * Positive-button handler that receives the row whose id sits in the activity's selectedId, read
 * at click time, so it must be stored before the dialog shows.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveConfirmListener implements DialogInterface.OnClickListener {

	final SalesPickActivity activity;

	ReceiveConfirmListener(SalesPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SalesPickActivity.receivePurchaseOrder(this.activity, this.activity.selectedId);
	}
}
