/*
 * Uploads a picked logo to the company's Dropbox logo folder, overwriting any file with that name,
 * and makes a public shared link for it. It also copies the file into the local logo folder.
 * onPreExecute shows a cancelable progress dialog, doInBackground does both steps off the UI
 * thread, and onPostExecute dismisses the dialog and, on success, passes the Dropbox path and
 * local name to the activity through LogoCallback before showing the upload-finished dialog. A
 * null result means the upload did not finish and leads to a toast.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.DbxUploadStyleBuilder;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.sharing.RequestedVisibility;
import com.dropbox.core.v2.sharing.SharedLinkSettings;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * Raw AsyncTask: doInBackground returns a FileMetadata, or null, and onPostExecute casts it back.
 */
public final class LogoUploadTask extends AsyncTask {	
	
	final LogoPicker picker;

	/**
	 * The client is obtained in LogoPicker.uploadLogo and is not null once this task is built
	 * there.
	 */
	private DbxClientV2 dropboxClient;
	/**
	 * Path of the local source file; the locals named filePath in the methods below hold Dropbox
	 * paths and hide this field.
	 */
	private String filePath;
	private ProgressDialog progressDialog;
	/**
	 * Name of the local copy, set only when copyFile reports success and otherwise left null.
	 */
	private String uploadedFileName;
		
	public LogoUploadTask(LogoPicker logopicker, DbxClientV2 dropboxApi, String path) {		
		picker = logopicker;
		dropboxClient = dropboxApi;
		filePath = path;		
	}

	
	
	/**
	 * Returns the upload metadata, or null when any step before or during the upload throws; the
	 * local copy is attempted either way.
	 */
	private FileMetadata uploadLogoFile(){
		
		FileMetadata upload = null;		
		
		File file = new File(filePath);
		
		try {
			
			//upload to drop box
			String fileName = file.getName().replaceAll(" ", "");
			String folderPath = "/" + AppUtils.getCompanyFolderPath(picker.activity, picker.settings.getId(), picker.settings.getName()) + "/logo";					
			String filePath = folderPath + "/" + fileName;
				
			//upload file
			DbxUploadStyleBuilder uploadReq = dropboxClient.files().uploadBuilder(filePath).withMode(WriteMode.OVERWRITE);
			FileInputStream dfbfis = new FileInputStream(file);
			// The stream is closed in finally so that it is released when the upload throws.
			try {
				upload = (FileMetadata) uploadReq.start().uploadAndFinish(dfbfis);
			} finally {
				dfbfis.close();
			}
			
			//create public url
			dropboxClient.sharing().createSharedLinkWithSettings(upload.getPathLower(), new SharedLinkSettings(RequestedVisibility.PUBLIC, null, null));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} catch (UploadErrorException e) {
			e.printStackTrace();
		} catch (DbxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			//Copy the file to sdcard
			File dest = AppUtils.getLogoFolder(picker.activity);
			// mkdirs creates the local logo folder and any missing parents before the copy.
			if(!dest.exists()){
				dest.mkdirs();
			}
			
			String fileName = file.getName().replaceAll(" ", "");
			File sdcardFile = new File(dest, fileName);
			if (AppUtils.copyFile(file, sdcardFile)){
				uploadedFileName = sdcardFile.getName();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		
		return upload;		
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {

		return uploadLogoFile();
	}

	@Override
	protected void onPostExecute(Object obj) {

		FileMetadata upload = (FileMetadata) obj;		
		
		// Dismissal errors are ignored, since the user may already have cancelled the dialog or
		// the window may be gone.
		if (progressDialog != null){
			try {
				progressDialog.dismiss();				
			} catch (Exception e) { }
		}
		
		
		if (upload != null){
			
			String originalFileName = new File(filePath).getName().replaceAll(" ", "");
			String folderPath = "/" + AppUtils.getCompanyFolderPath(picker.activity, picker.settings.getId(), picker.settings.getName()) + "/logo";	
			// The path is rebuilt from the same folder rule as the upload and the name Dropbox
			// returned, so it matches the stored file.
			String filePath = folderPath + "/" + upload.getName();
			((LogoCallback) picker.activity).setLogoPath(filePath);	
			((LogoCallback) picker.activity).setLogoName(uploadedFileName);
			picker.activity.showDialog(982348);
		}
		else{
			AppUtils.showToast(picker.activity, "Failed to upload. Please try again later.");
		}		
	}

	@Override
	protected void onPreExecute() {
				
		// The last two arguments make the dialog indeterminate and cancelable.
		progressDialog = ProgressDialog.show(picker.activity,
				null, "Uploading to Dropbox ..", true, true);

	}	

}
