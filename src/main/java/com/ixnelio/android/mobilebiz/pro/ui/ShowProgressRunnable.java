/*
 * Returns MainActivity to its idle state: the start button is made visible and enabled again, and
 * the window's indeterminate progress indicator is hidden.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ShowProgressRunnable implements Runnable {
  final MainActivity activity;

  ShowProgressRunnable(MainActivity paramMainActivity) { this.activity = paramMainActivity; }

  public final void run() {
    this.activity.startButton.setVisibility(View.VISIBLE);
    this.activity.startButton.setEnabled(true);
    this.activity.setProgressBarIndeterminateVisibility(false);
  }
}
