/*
 * Downloads one Dropbox file into the app's private files directory in the background, while a
 * cancelable progress dialog opened in the constructor is shown. The result is a File, or null on
 * failure. It is stored in the activity's downloadedFile before the downloaded-result dialog is
 * shown, so that dialog sees null whenever the download did not succeed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DropboxFileDownloadTask extends AsyncTask {
	
	private String dropboxPath;
	final MBQBI activity;
	private ProgressDialog progressDialog;
	
	public DropboxFileDownloadTask(MBQBI activity, String dropboxPath) {
		this.activity = activity;
		this.dropboxPath = dropboxPath;
		// If the dialog cannot be shown, progressDialog stays null, and the failing dismiss in
		// onPostExecute is swallowed.
		try {
			progressDialog = ProgressDialog.show(activity, null, "Downloading the file ..", true, true);
		} catch (Exception e) {}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		// Are we authenticated?
		boolean dropboxAccess 		= DropboxSettings.loadAccessToken(activity.prefs) != null ? true : false;
		InputStream is 				= null;
		OutputStream os 			= null;
		File retLocalCopy 			= null;
		File localCopy 				= null;
		// Returns null without trying when there is no stored access token, no network or no
		// client.
		if(dropboxAccess) {
			if(AppUtils.isNetworkAvailable(activity)) {
				DbxClientV2 dropboxApi = ((MyApplication)activity.getApplication()).getDropboxClient();
				if(dropboxApi != null) {
					try {
						is = dropboxApi.files().download(dropboxPath).getInputStream();
						// Every download overwrites the same fixed local file name.
						localCopy = new File(activity.getFilesDir(), "dropbox-iif-file");
						os = new FileOutputStream(localCopy);
						if(AppUtils.writeStreamToFile(is, localCopy)) {
							retLocalCopy = localCopy;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (DownloadErrorException e) {
						e.printStackTrace();
					} catch (DbxException e) {
						e.printStackTrace();
					} finally {
						// Both streams are closed here whether or not the copy succeeded.
						if(is != null) try { is.close(); } catch(IOException e) {}
						if(os != null) try { os.close(); } catch(IOException e) {}
					}
				}
			}
		}
		return retLocalCopy;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		File localCopy = (File)result;
		try {
			progressDialog.dismiss();
		} catch (Exception e) {}
		activity.downloadedFile = localCopy;
		activity.showResultDialog(MBQBI.DIALOG_DOWNLOADED);
	}
}
