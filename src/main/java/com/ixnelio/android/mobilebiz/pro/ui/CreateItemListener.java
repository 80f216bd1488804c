/*
 * Dialog button handler that calls AppUtils.createItem with the ScanHelper's activity, the fixed
 * value 17328 and the last scanned barcode.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CreateItemListener implements DialogInterface.OnClickListener {
   CreateItemListener(ScanHelper sh) {
      this.owner = sh;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      AppUtils.createItem(owner.activity,
              Integer.valueOf(17328), owner.barcode);
   }

    final ScanHelper owner;
}
