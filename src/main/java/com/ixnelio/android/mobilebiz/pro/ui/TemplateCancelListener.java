/*
 * Cancel handler for the template choice dialog; it never calls confirmTemplate and performs no
 * work.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TemplateCancelListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	TemplateCancelListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
