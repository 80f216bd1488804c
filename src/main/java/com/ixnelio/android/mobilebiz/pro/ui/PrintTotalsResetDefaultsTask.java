/*
 * Runs the default print template setup for the totals screen's sale type off the main thread,
 * showing a progress dialog meanwhile, then shows a toast and closes the screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

final class PrintTotalsResetDefaultsTask extends AsyncTask<Object, Void, Object> {

	private ProgressDialog progressDialog;
	final PrintTotals totals;
	
	PrintTotalsResetDefaultsTask(final PrintTotals totals) {
		this.totals = totals;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cancelable, and it is shown on the main thread before
		// the background work starts.
		progressDialog = ProgressDialog.show(totals, null, "Please wait", true, true);
	}

	@Override
	protected Object doInBackground(Object... params) {
		PrintTemplates.ensureDefaultTemplate(totals, totals.preferences, totals.saleType);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A failed dismiss is swallowed so the toast and finish still happen.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		AppUtils.showToast((Context) totals, "Setting was reset to default values.");
		totals.finish();
	}

}
