/*
 * Click listener for a PaymethodsActivity dialog button; its handler is empty, so the click adds
 * nothing beyond the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymethodsCancelListener implements DialogInterface.OnClickListener {

	final PaymethodsActivity activity;

	PaymethodsCancelListener(PaymethodsActivity paymentsactivity) {
		activity = paymentsactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
