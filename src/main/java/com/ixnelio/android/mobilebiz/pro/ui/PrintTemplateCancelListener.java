/*
 * Cancel handler for the print template list; it leaves runTabAction uncalled and does nothing
 * else.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintTemplateCancelListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	PrintTemplateCancelListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
