/*
 * Calls the product view screen's save with the activity's current filePath when the dialog button
 * is pressed, whichever button it is.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductViewRefreshListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewRefreshListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	activity.save(activity.filePath);
	}
	
}
