/*
 * Starts a backup that is not emailed: it dismisses the dialog, shows backup progress, clears
 * emailBackup and then starts the backup.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class NoBackupClickListener implements DialogInterface.OnClickListener 
{
  final ManageDataActivity activity;
  
  NoBackupClickListener(ManageDataActivity activity) {
    this.activity = activity;
  }
  public final void onClick(DialogInterface dialog, int paramInt) {
    dialog.dismiss();
    
    this.activity.showBackupProgress();
    // Set before startBackup so that BackupHandler reads false when the backup completes.
    this.activity.emailBackup = false;
    this.activity.startBackup();
  }
}
