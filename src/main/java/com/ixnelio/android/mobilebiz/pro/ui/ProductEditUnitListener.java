/*
 * Applies the unit picked in a list dialog to the product edit screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductEditUnitListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;
	
	ProductEditUnitListener(final ProductEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The clicked index is stored first because both the label lookup and applyUnit read
		// unitIndex; it must be a valid index into unitNames.
		activity.unitIndex = which;
        String unitname = activity.unitNames[activity.unitIndex];
        activity.unitView.setText(unitname);
        activity.applyUnit(activity.unitIndex);
        dialog.dismiss();
	}
	
}
