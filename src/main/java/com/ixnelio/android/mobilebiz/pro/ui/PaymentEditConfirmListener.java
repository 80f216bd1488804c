/*
 * Positive-button handler that passes the owning activity to PaymentEditActivity's static
 * appendPayPalMemo.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymentEditConfirmListener implements DialogInterface.OnClickListener {
	PaymentEditConfirmListener(PaymentEditActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		PaymentEditActivity.appendPayPalMemo(activity);
	}

	final PaymentEditActivity activity;
}
