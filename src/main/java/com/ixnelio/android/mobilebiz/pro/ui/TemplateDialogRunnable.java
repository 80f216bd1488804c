/*
 * When run, shows TemplateActivity's progress dialog 1; onFileClick posts it to the activity's
 * handler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class TemplateDialogRunnable implements Runnable {
   TemplateDialogRunnable(TemplateActivity templateActivity) {
      this.activity = templateActivity;
   }

   @Override
   public final void run() {
      activity.showDialog(1);
   }

   final TemplateActivity activity;
}
