/*
 * Dialog click handler on the product edit screen that opens the attachments screen through
 * AppUtils, whichever button or item was chosen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ProductEditOptionListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;
	
	ProductEditOptionListener(final ProductEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openAttachments(activity, activity.productId);
	}
	
}
