/*
 * Saves the totals screen's preferences in the background behind a progress dialog, then reports
 * success or failure and closes the screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PrintTotalsSaveTask extends AsyncTask<Object, Void, Object> {

	private ProgressDialog progressDialog;
	final PrintTotals totals;
	
	PrintTotalsSaveTask(final PrintTotals totals) {
		this.totals = totals;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(totals, null, "Please wait", true, true);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return totals.saveRows();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// saveRows must return an Integer count; a count above zero means saved, so a count of
		// zero, for instance, shows the failure toast.
		Integer updated = (Integer) result;
		
		try {
			progressDialog.dismiss();
		} catch (Exception ignore) {
		}
		
		AppUtils.showToast((Context) totals, updated.intValue() > 0 ?
				"All settings were saved." : "Failed to save settings");
		
		// The screen finishes whether or not the save succeeded.
		totals.finish();
	}

}
