/*
 * Inserts a new company on a background thread while a progress dialog is shown. It then reports
 * the outcome with a toast and closes the address activity. The dialog opens as soon as the task
 * is built, so construction must happen on the UI thread.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CompanyAddTask extends AsyncTask {
	private ContentValues values;
	private ProgressDialog progressDialog;
	
	final CompanyAddressActivity activity;
	
	CompanyAddTask(CompanyAddressActivity activity, ContentValues values) {
		this.activity = activity;
		this.values = values;
    	this.progressDialog = ProgressDialog.show(activity, null, "Please wait ..", false, false);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The insert counts as successful only when insertCompany returns a value above zero. The
		// activity's firstStep flag is passed through unchanged.
		return (activity.db.insertCompany(values, activity.firstStep) > 0) ? true : false;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
    	Boolean added = (Boolean) result;
    	
        super.onPostExecute(added);
        try {
        	// Any exception thrown while dismissing the dialog is ignored, so the toast and finish
        	// still run.
        	progressDialog.dismiss();
        } catch (Exception e) {
        }
        
        String toast = (added) ? "Company was added" : "Failed to add company"; 
        AppUtils.showToast(activity, toast);
    	// -1 is Activity.RESULT_OK. It is set whether or not the insert succeeded, before the
    	// activity finishes.
    	activity.setResult(-1);
    	activity.finish();
	}
}
