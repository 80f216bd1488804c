/*
 * Dialog click handler that passes control back to the ScanHelper it was built with to start
 * another scan.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ScanNextListener implements DialogInterface.OnClickListener {
   ScanNextListener(ScanHelper sh) {
      this.owner = sh;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Ignores which, so any button using this listener starts a scan.
      owner.startScan();
   }

   final ScanHelper owner;
}
