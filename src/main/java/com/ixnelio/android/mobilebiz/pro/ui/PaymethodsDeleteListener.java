/*
 * On confirming a delete in the payment method list, it deletes the record by id, shows a toast
 * and refreshes the list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymethodsDeleteListener implements DialogInterface.OnClickListener {

	final PaymethodsActivity activity;
	private final long recordId;

	PaymethodsDeleteListener(PaymethodsActivity activity, long recordId) {
		this.activity = activity;
		this.recordId = recordId;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		try {
			// An AppContextHolder thrown by the delete is caught and ignored, so the toast and
			// refresh run either way.
			activity.dataService.deletePaymethod(recordId, true);
		} catch (AppContextHolder e) {
		}
		AppUtils.showToast(activity, "Record was deleted.");
		// The list is refreshed in place, since unlike the edit screen this activity stays open.
		activity.refreshList();
	}
}
