/*
 * Copies a company in the background behind a progress dialog, then refreshes the companies list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public final class CompanyCopyTask extends AsyncTask {
	private ProgressDialog progressDialog;
	
	final CompaniesActivity activity;
	
	public CompanyCopyTask(CompaniesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The company is picked by the activity's deleteId field, and copySettings is passed along
		// with it. The task's return value is always false.
		activity.db.copyCompany(activity.deleteId, activity.copySettings);
		return false;
	}

	 @Override  
     protected final void onPreExecute() { 
        // Showing the dialog here keeps it on the UI thread before the background work starts.
        progressDialog = ProgressDialog.show(activity, null, "Please wait ..", false, false);
     }  
     
     @Override
     protected final void onPostExecute(Object result) {
         super.onPostExecute((Boolean) result);
         progressDialog.dismiss();
         activity.refreshList();
     }
     
     @Override
     protected final void onProgressUpdate(Object... text) {
         super.onProgressUpdate((String[]) text);
     }

}
