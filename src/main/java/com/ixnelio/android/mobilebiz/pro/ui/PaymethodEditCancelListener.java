/*
 * Click listener for a PaymethodEditActivity dialog button; its handler is empty, so the click
 * adds nothing beyond the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PaymethodEditCancelListener implements DialogInterface.OnClickListener {

	final PaymethodEditActivity activity;

	PaymethodEditCancelListener(PaymethodEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
