/*
 * Closes a choice dialog and passes the index of the tapped item to the activity's
 * onChoiceSelected. The dismiss happens before that callback runs.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ReceiveItemsChoiceListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;

	ReceiveItemsChoiceListener(ReceiveItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.onChoiceSelected(which);
	}
}
