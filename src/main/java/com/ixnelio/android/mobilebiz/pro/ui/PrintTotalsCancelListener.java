/*
 * Click handler tied to the print totals screen whose onClick is empty, so its button performs no
 * action here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintTotalsCancelListener implements android.content.DialogInterface.OnClickListener {
	
    final PrintTotals totals;
	
	PrintTotalsCancelListener(final PrintTotals totals) {
		this.totals = totals;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
