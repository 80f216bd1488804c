/*
 * Dialog click handler bound to the product view screen whose onClick has no statements, so
 * clicking it does nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductViewNoopDialogListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewNoopDialogListener(final ProductViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
