/*
 * Wraps a load in a cancelable progress dialog: onStart shows it, and onResult closes it, stores
 * the result list in the activity's dropboxFiles and shows the activity's dialog 3.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;

import java.util.ArrayList;

final class QbImportDropboxCallback implements LoaderCallback {
	
	final MBQBI activity;
	private ProgressDialog progressDialog;
	
	QbImportDropboxCallback(MBQBI activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		try {
			progressDialog = ProgressDialog.show(activity, null, "Connecting to Dropbox ..", true, true);
		} catch (Exception e) {}
	}
	
	@Override
	public void onResult(Object result) {
		try {
			// Errors are swallowed here, so a dialog that was never shown still lets the result
			// through.
			progressDialog.dismiss();
		} catch (Exception e) {}
		activity.dropboxFiles = (ArrayList<String>)result;
		activity.showDialog(3);
	}
}
