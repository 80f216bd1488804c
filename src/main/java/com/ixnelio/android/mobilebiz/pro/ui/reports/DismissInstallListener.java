/*
 * Click handler for the "no" button of the install prompt built in SummaryItemClickListener;
 * onClick does nothing, so the dialog simply closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.DialogInterface;

final class DismissInstallListener implements DialogInterface.OnClickListener {

	final SummaryReportsFragment summaryFragment;
	
	DismissInstallListener(SummaryReportsFragment summaryFragment) {
		this.summaryFragment = summaryFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
