/*
 * Runnable that dismisses the activity's dialog id 6, the same id ReloadTransactionRunnable shows.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class UpdateTabsRunnable implements Runnable {

	final SalesViewActivity activity;

	UpdateTabsRunnable(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.dismissDialog(6);
	}
}
