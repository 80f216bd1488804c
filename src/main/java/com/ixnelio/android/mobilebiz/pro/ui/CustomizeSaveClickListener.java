/*
 * Dialog button handler that calls save on the statement customize activity and ignores which
 * button index was tapped.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomizeSaveClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementCustomizeActivity activity;

	CustomizeSaveClickListener(CustomerStatementCustomizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.save();
	}
}
