/*
 * Runs printHtml bracketed by showProgress and hideProgress, on whichever thread executes this
 * Runnable.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class HtmlPrintRunnable implements Runnable {

	final SalesViewActivity activity;

	HtmlPrintRunnable(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showProgress();
		activity.printHtml();
		activity.hideProgress();
	}
}
