/*
 * Reports the progress of an operation run for MainActivity, and every callback does nothing once
 * the activity is finishing. When work starts it shows the activity's dialog 0. On success it
 * records the completion time, reopens the database, migrates preferences and finishes the
 * activity. On error it shows the error in a toast and brings back the start button.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppException;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.OperationListener;

import java.util.Date;

final class BackupCallback implements OperationListener {

  final MainActivity activity;

  private BackupCallback(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored; it only selects this constructor.
   */
  BackupCallback(MainActivity activity, byte paramByte) {
    this(activity);
  }

  public final void onComplete() {
    if (!this.activity.isFinishing()) {
      long lastUpdate = new Date().getTime();
      // Stores the completion time, in epoch milliseconds, under a fixed preference key; commit
      // writes synchronously before the database is reopened.
      this.activity.prefs.edit().putLong("923JS98ASH2398HJ3%AS0998SS920", lastUpdate).commit();
      try {
        // A reopen failure is ignored so that preference migration and finish still run.
        this.activity.db.reopen();
      } catch (Exception localException1) {
      }
      AppUtils.migratePreferences(this.activity, this.activity.prefs);
      this.activity.finish();
      return;
    }
  }

  public final void onError(AppException paramAppException) {
    if (!this.activity.isFinishing()) {
      AppUtils.showToast(this.activity, String.format(this.activity.getString(R.string.application_error), paramAppException));
      this.activity.showStartButton();
    }
  }

  public final void onWorkStarted() {
    if (!this.activity.isFinishing())
      this.activity.showDialog(0);
  }
}
