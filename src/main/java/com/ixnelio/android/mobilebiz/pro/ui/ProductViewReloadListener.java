/*
 * Calls the product view screen's save with a null argument when the dialog button is pressed,
 * regardless of which button it is.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductViewReloadListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewReloadListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {        		
		activity.save(null);
	}
	
}
