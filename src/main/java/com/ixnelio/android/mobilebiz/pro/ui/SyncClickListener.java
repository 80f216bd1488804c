/*
 * Dialog button handler that starts a new DataSyncTask for MainActivity with the flags false,
 * true, true, whatever button index it receives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.services.DataSyncTask;

final class SyncClickListener implements DialogInterface.OnClickListener {

  final MainActivity activity;

  SyncClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    new DataSyncTask(activity, false, true, true).execute(new Void[0]);
  }
}
