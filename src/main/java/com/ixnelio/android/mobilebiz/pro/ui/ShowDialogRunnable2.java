package com.ixnelio.android.mobilebiz.pro.ui;

final class ShowDialogRunnable2 implements Runnable {
   ShowDialogRunnable2(TemplateActivity templateActivity) {
      this.activity = templateActivity;
   }

   @Override
   public final void run() {
      activity.showDialog(1);
   }

   final TemplateActivity activity;
}
