/*
 * Resets the product edit screen's label and value fields when the dialog button is pressed: the
 * label shows the not-set string and the value becomes empty.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;

final class ProductEditClearListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;
	
	ProductEditClearListener(final ProductEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.labelView.setText(activity.getString(R.string.notset));
		activity.valueView.setText("");
	}
	
}
