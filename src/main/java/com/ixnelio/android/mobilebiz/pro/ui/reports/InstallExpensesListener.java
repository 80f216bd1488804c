package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The Yes button of the question whether to install the expenses app (the profit and loss report
 * needs it): opens the expenses app's page, the same one the profit and loss report links to.
 */
final class InstallExpensesListener implements DialogInterface.OnClickListener {

	final SummaryReportsFragment summaryFragment;

	InstallExpensesListener(SummaryReportsFragment summaryFragment) {
		this.summaryFragment = summaryFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		summaryFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/expenses")));
	}

}
