/*
 * Runnable that shows the activity's dialog id 6; UpdateTabsRunnable dismisses the same id.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class ReloadTransactionRunnable implements Runnable {

	final SalesViewActivity activity;

	ReloadTransactionRunnable(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(6);
	}
}
