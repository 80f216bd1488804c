/*
 * Product view list dialog handler: dismisses the dialog first, then passes the clicked index to
 * the activity's chooseOption.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductViewChoiceListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewChoiceListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.chooseOption(which);
	}
	
}
