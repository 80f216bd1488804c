/*
 * Product view dialog listener with an empty click handler; pressing the button runs no activity
 * code.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductViewCloseListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewCloseListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
