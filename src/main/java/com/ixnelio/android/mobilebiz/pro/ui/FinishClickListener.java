/*
 * Dialog button handler that finishes MainActivity, whichever button index it receives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

  final MainActivity activity;

  FinishClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.finish();
  }
}
