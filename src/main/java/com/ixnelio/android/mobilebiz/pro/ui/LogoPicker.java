/*
 * Lets the user choose a company logo, upload it to Dropbox and receive its locations.
 * showLogoDialog shows the source list; createDialog builds every dialog whose id this class or
 * its listeners pass to showDialog, and handleActivityResult takes the results of the activities
 * they start. A gallery pick is resolved to a file path, kept in pendingLogoPath and passed to
 * uploadLogo, which either asks the user to set up Dropbox or runs LogoUploadTask. When the user
 * returns from Dropbox setup the stored path is uploaded again, and the task reports back through
 * LogoCallback and the upload-finished dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ScrollView;

import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

public final class LogoPicker {
	
	/**
	 * Package-visible so the listeners and LogoUploadTask can start activities, show dialogs and
	 * toasts, and cast it to LogoCallback.
	 */
	Activity activity;
	private SharedPreferences preferences;
	/**
	 * Supplies the company id and name that LogoUploadTask uses to build the Dropbox and local
	 * logo folders.
	 */
	Company settings;
	/**
	 * Local path of the last gallery pick; it outlives the Dropbox setup round trip so the upload
	 * can be retried, and nothing in this class clears it.
	 */
	private String pendingLogoPath;
	
	public LogoPicker(Activity activity, SharedPreferences preferences, Company settings) {
		this.activity = activity;
		this.preferences = preferences;
		this.settings = settings;
	}
	
	/**
	 * Returns the dialog for one of four ids and null for any other id; the Dropbox prompt's Yes
	 * button opens settings, the confirm dialog's Continue button calls uploadLogo, and the other
	 * buttons have empty handlers.
	 */
	public Dialog createDialog(int id){
		Dialog dialog;
		switch (id) {
		case 18937: // choose logo source
			dialog = new AlertDialog.Builder(activity)
				.setTitle("Select Logo")
				.setItems(R.array.logo_sources, new LogoSourceClickListener(this))
				.create();
			break;
		
		case 16256: // Dropbox not set up yet
			ScrollView sv5 = AppUtils.createScrollView(activity, "Would you like to setup Dropbox now?");
			dialog = new AlertDialog.Builder(activity)
			.setTitle("Dropbox is required")
			.setView(sv5)
			.setPositiveButton(R.string.yes, new DropboxSetupYesListener(this))
			.setNegativeButton(R.string.no, new DropboxSetupNoListener(this))
			.create();
			break;
			
		case 378922: // confirm upload
			ScrollView sv3 = AppUtils.createLogoUploadView(activity);
			dialog = new AlertDialog.Builder(activity)
			.setTitle("Upload to Dropbox")
			.setView(sv3)			
			.setPositiveButton("Continue", new UploadContinueListener(this))
			.setNegativeButton(R.string.cancel, new UploadCancelListener(this))
			.create();
			break;
			
		case 982348: // upload finished
			ScrollView sv4 = AppUtils.createScrollView(activity, "Your logo was saved to your public Dropbox folder for online printing. A copy is also saved in your sdcard for offline printing. The locations are already entered on the form.\n\nYou can optionally resize the picture if it appears too big on the printout by setting the width (W) and height (H).\n\nDon't forget to click the SAVE button after everything is set.");
			dialog = new AlertDialog.Builder(activity)
				.setTitle("Logo was uploaded")
				.setView(sv4)
				.setNegativeButton(R.string.ok, new LogoUploadedOkListener(this))
				.create();
			break;
			
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * 18937 maps to the source list in createDialog, whose items are handled by
	 * LogoSourceClickListener.
	 */
	public void showLogoDialog(){
		activity.showDialog(18937);
	}
	
	
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		
		// picture picked from the photo gallery
		if (requestCode == 12651 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.MediaColumns.DATA };
            // No query is made when the result carries no Uri; the MediaStore DATA column holds a
            // file path, and picturePath stays null when the row or column is missing.
            Cursor cursor = selectedImage == null ? null : activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // A blank or null path skips the upload silently, and an earlier pendingLogoPath is
            // kept in that case.
            if (AppUtils.isNotBlank(picturePath)) {
                pendingLogoPath = picturePath;
                uploadLogo();
            }
        }		
		
		// back from the Dropbox setup
		if (requestCode == 891902 && AppUtils.isNotBlank(pendingLogoPath)){
        	uploadLogo();
        }
		
		
		
	}
	
	
	public final void uploadLogo(){
		
		// Connectivity is checked before the client so an offline device gets a toast instead of
		// the Dropbox setup prompt.
		if (!AppUtils.isNetworkAvailable(activity)){
			AppUtils.showToast(activity, "Internet connection is required.");
			return;
		}
		
		DbxClientV2 client = ((MyApplication) activity.getApplication()).getDropboxClient();
		// A null client leads to the setup prompt; choosing Yes there opens settings, and the
		// return under 891902 comes back into this method through handleActivityResult.
		if (client == null){			
			activity.showDialog(16256);			
		}
		else{	
		    // A new task is built on each call because an AsyncTask instance can only be executed
		    // once.
		    LogoUploadTask task = new LogoUploadTask(this, client, pendingLogoPath);
		    task.execute();	 
		}
	}
	

}
