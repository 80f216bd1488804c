/*
 * Handles the message that ends a ManageDataActivity backup: it removes dialog 3 and reads the
 * "backupfile" path from the message bundle. A non-blank path means success, reported in a toast.
 * If the activity's emailBackup flag is set, the file is also attached to an email addressed to
 * the "dev_email" preference. A blank or missing path is reported as a failure.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;

final class BackupHandler extends Handler {
  
  final ManageDataActivity activity;
  
  BackupHandler(ManageDataActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message paramMessage) {
    this.activity.removeDialog(3);
    String str = paramMessage.getData().getString("backupfile");
    if (AppUtils.isNotBlank(str)) {
      AppUtils.showToast((Context) this.activity, "Backup saved to sdcard.");
      if (this.activity.emailBackup) {
        String[] arrayOfString = new String[1];
        // An unset "dev_email" preference gives an empty recipient address.
        arrayOfString[0] = this.activity.prefs.getString("dev_email", "");
        File localFile = new File(str);
        AppUtils.sendEmail(this.activity, arrayOfString, null, null, "MobileBiz database (" + localFile.getName() + ")", "You made this backup from your Android phone.", localFile, false, "", Integer.valueOf(0));
      }
    } else {
      AppUtils.showToast((Context) this.activity, "Failed to save the backup file.");
    }
  }
}
