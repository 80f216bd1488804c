package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;

/**
	Handles the result of a backup operation.
	
	<p>Composes the status message like "Backup saved to sdcard",
	sends an email with the backup file attached if sending by email was selected,
	and shows the result dialog.
	
*/
final class BackupResultHandler extends Handler {
	
	final BackupDbActivity activity;
	BackupResultHandler(BackupDbActivity backupDb) {
		activity = backupDb;
	}
	
	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(1);
		activity.dismissProgress();
			
		// Process backup results
		Bundle data 		= message.getData();
		String savedTo 		= data.getString("backupfile");
		boolean savedToCloud = data.containsKey("dropbox") ? data.getBoolean("dropbox") : false;
		
		// Compose message
		activity.statusMessage = (AppUtils.isNotBlank(savedTo) ? activity.getString(R.string.msg_backup_saved_to_sdcard) : "");
		activity.statusMessage = savedToCloud ? ( activity.statusMessage + "\n" + activity.getString(R.string.msg_backup_saved_to_dropbox) ) : activity.statusMessage;
		
		// Email it
		if(AppUtils.isNotBlank(savedTo) && activity.sendByEmail) {
			// sent to the user's own address (the one set up for the device)
			String userEmail = activity.prefs.getString("dev_email", "");
			String[] recipients = new String[] { userEmail };
			File backupFile 	= new File(savedTo);
			String subject 		= "MobileBiz database ("+backupFile.getName()+")";
			String message2 	= "You made this backup from your Android phone.";
			AppUtils.sendEmail(activity, recipients, null, null, subject, message2, 
					backupFile, false, "", 0);
		}
		
		// Something failed
		activity.statusMessage = AppUtils.isNotBlank(activity.statusMessage) ? 
				activity.statusMessage : "Failed to save backup";
		activity.showDialog(3);
	}
}
