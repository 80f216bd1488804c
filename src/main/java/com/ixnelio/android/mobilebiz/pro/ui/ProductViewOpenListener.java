/*
 * Opens the Dropbox settings screen from the product view screen when the dialog button is
 * pressed, whichever button it is.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ProductViewOpenListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewOpenListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity is passed along with null as the Integer argument.
		AppUtils.openDropboxSettings((Activity) activity, (Integer) null);
	}
	
}
