/*
 * Dialog button handler that performs no work; closing is left to the dialog itself.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ButtonVisibilitySaveListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	ButtonVisibilitySaveListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
