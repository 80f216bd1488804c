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
    
    ManageDataActivity.access$800(this.activity);
    this.activity.emailBackup = false;
    ManageDataActivity.access$900(this.activity);
  }
}
