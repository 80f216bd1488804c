/*
 * Starts a backup that is emailed when it finishes: it dismisses the dialog, shows backup
 * progress, sets emailBackup and then starts the backup.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class YesBackupClickListener implements DialogInterface.OnClickListener  {
  
final ManageDataActivity activity;
  
  YesBackupClickListener(ManageDataActivity activity) {
    this.activity = activity;
  }
  public final void onClick(DialogInterface dialog, int paramInt)
  {
    dialog.dismiss();
    this.activity.showBackupProgress();
    // Set before startBackup so that BackupHandler sees true when the backup completes.
    this.activity.emailBackup = true;
    this.activity.startBackup();
  }
}
