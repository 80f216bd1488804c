/*
 * Dialog button handler that opens the item whose id ScanHelper last stored, through
 * AppUtils.openItem with the fixed value 8723.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class GoToItemListener implements DialogInterface.OnClickListener {
   GoToItemListener(ScanHelper sh) {
      this.owner = sh;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      AppUtils.openItem(owner.activity,
              owner.itemId, Integer.valueOf(8723));
   }

   final ScanHelper owner;
}
