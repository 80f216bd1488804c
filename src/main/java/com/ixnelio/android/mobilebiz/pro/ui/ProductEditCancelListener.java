/*
 * Dialog click handler for the product edit screen that takes no action when its button is
 * pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductEditCancelListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;

	ProductEditCancelListener(final ProductEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
