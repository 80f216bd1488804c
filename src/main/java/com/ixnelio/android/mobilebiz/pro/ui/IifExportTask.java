/*
 * Builds an IIF invoice export for the activity's company into sales.iif in the export folder on a
 * background thread. Afterwards, on the UI thread, it uploads the file to Dropbox when there is
 * network and a client, and reports the outcome with toasts. A null file produces only a failure
 * toast and no upload.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
	Performs export of sales into IIF in the background.
 
 */
public final class IifExportTask extends AsyncTask {
	
	final MBQBE activity;
	
	public IifExportTask(MBQBE activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Runs off the UI thread; the returned File is handed to onPostExecute, which treats null
		// as failure.
		return activity.dao.buildInvoiceExport(
				activity.company, AppUtils.getExportFolder(activity)+File.separator+"sales.iif");
	}
		
	@Override
	protected void onPostExecute(Object result) {
		File iifFile = (File)result;
		if(iifFile == null) {
			AppUtils.showToast(activity, "Failed to create IIF file");
		} else {
			// Transfer IIF to Dropbox
			if(AppUtils.isNetworkAvailable(activity)) {
				// Without network, or with no Dropbox client, the upload is skipped and the
				// finished toast still appears.
				try {
					com.dropbox.core.v2.DbxClientV2 dropboxApi = ((MyApplication)activity.getApplicationContext()).getDropboxClient();
					if(dropboxApi != null) {
						activity.uploadToDropbox(activity, dropboxApi, iifFile);
					}
				} catch(FileNotFoundException e) {
					// Each failure logs with the class name as tag, shows a toast and returns, so
					// the finished toast appears only after a successful or skipped upload.
					Log.e(MBQBE.class.getSimpleName(), 
							activity.getString(R.string.qb_msg_cant_find_iif_on_sdcard), e);
					AppUtils.showToast(activity, activity.getString(R.string.qb_msg_cant_find_iif_on_sdcard));
					return;
				} catch(com.dropbox.core.v2.files.UploadErrorException e) {
					// UploadErrorException is caught before DbxException because it is a subclass,
					// and Java rejects the reverse order; FileNotFoundException comes before
					// IOException for the same reason.
					Log.e(MBQBE.class.getSimpleName(), 
							activity.getString(R.string.qb_msg_save_iif_to_dropbox_failed), e);
					AppUtils.showToast(activity, activity.getString(R.string.qb_msg_save_iif_to_dropbox_failed));
					return;
				} catch(com.dropbox.core.DbxException e) {
					Log.e(MBQBE.class.getSimpleName(), 
							activity.getString(R.string.qb_msg_save_iif_to_dropbox_failed), e);
					AppUtils.showToast(activity, activity.getString(R.string.qb_msg_save_iif_to_dropbox_failed));
					return;
				} catch(IOException e) {
					Log.e(MBQBE.class.getSimpleName(), 
							activity.getString(R.string.qb_msg_save_iif_to_dropbox_failed), e);
					AppUtils.showToast(activity, activity.getString(R.string.qb_msg_save_iif_to_dropbox_failed));
					return;
				}
			}
			AppUtils.showToast(activity, "Finished IIF export");
		}
	}
}
