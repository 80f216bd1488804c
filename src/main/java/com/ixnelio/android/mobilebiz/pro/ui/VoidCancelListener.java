/*
 * Button handler for declining the void confirmation; it never calls voidTransaction, so declining
 * only closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class VoidCancelListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	VoidCancelListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
