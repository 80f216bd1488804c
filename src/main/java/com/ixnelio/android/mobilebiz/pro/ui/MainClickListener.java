/*
 * Click handler for MainActivity's start button; it disables the button before calling start, so
 * repeated taps are not delivered.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
  final MainActivity activity;

  MainClickListener(MainActivity paramMainActivity) {
    this.activity = paramMainActivity;
  }

  public final void onClick(View paramView) { 
    this.activity.startButton.setEnabled(false);
    this.activity.start(); 
  }
}
