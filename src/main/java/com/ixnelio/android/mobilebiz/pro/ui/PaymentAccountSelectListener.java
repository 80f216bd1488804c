/*
 * Account picker handler that moves the account cursor to the clicked position, copies that row's
 * id and name onto the activity, shows them and closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentAccountSelectListener implements DialogInterface.OnClickListener {
	PaymentAccountSelectListener(PaymentAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int which) {
		// The list order must match the cursor order for which to pick the right row.
		activity.accountCursor.moveToPosition(which);
		activity.accountId = Long.valueOf(AppUtils.getCursorString(activity.accountCursor, "_id"));
		activity.accountName = AppUtils.getCursorString(activity.accountCursor, "name");
		
		activity.showAccount();
		arg0.dismiss();
	}

	final PaymentAddActivity activity;
}
