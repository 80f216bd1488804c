/*
 * Dialog click handler for the product view screen; its onClick is empty, so the button press
 * triggers nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductViewDeclineListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewDeclineListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
