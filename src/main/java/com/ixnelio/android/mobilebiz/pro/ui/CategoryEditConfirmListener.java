/*
 * Dialog button handler that hands the confirmed choice back to
 * CategoryEditActivity.performConfirmedAction. It passes no dialog or button information along.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CategoryEditConfirmListener implements DialogInterface.OnClickListener {
	final CategoryEditActivity activity;
	
	CategoryEditConfirmListener(CategoryEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.performConfirmedAction();
	}
}
