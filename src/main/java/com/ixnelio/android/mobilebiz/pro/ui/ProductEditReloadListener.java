/*
 * Dialog click handler for the product edit screen that calls the activity's reload on any button
 * press, whichever one it is.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductEditReloadListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;

	ProductEditReloadListener(final ProductEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.reload();
	}
	
}
