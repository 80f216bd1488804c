/*
 * Product view dialog handler whose click is empty, so pressing its button performs no action in
 * the activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductViewCancelListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewCancelListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
