/*
 * On confirming a delete in PaymethodEditActivity, it deletes the payment method, shows a toast,
 * opens the payment method list and closes the edit screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymethodDeleteListener implements DialogInterface.OnClickListener {

	final PaymethodEditActivity activity;
	private final long recordId;

	PaymethodDeleteListener(PaymethodEditActivity activity, long j) {
		this.activity = activity;
		recordId = j;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		try {
			// Passes true as the second argument to deletePaymethod; an AppContextHolder thrown
			// here is caught and ignored, so the toast, navigation and finish still run.
			activity.dao.deletePaymethod(recordId, true);
		} catch (AppContextHolder e) { }
		AppUtils.showToast(activity, "Record was deleted.");
		// The list is opened before finish so the user lands on it when the edit screen closes.
		AppUtils.openPaymethods(activity);
		activity.finish();
	}
}
