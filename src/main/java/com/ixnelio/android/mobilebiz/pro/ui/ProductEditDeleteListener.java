/*
 * On click, opens the product edit screen again for the current product id and then finishes this
 * instance, so only the newly opened screen remains.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ProductEditDeleteListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;
	
	ProductEditDeleteListener(final ProductEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openProductEdit(activity, activity.productId);
        activity.finish();
	}
	
}
