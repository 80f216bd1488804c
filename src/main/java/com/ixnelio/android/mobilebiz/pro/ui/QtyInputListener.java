/*
 * Reads the quantity typed into the scan dialog, stores it on ScanHelper and starts the next scan.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;

final class QtyInputListener implements DialogInterface.OnClickListener {
   QtyInputListener(ScanHelper helper, View layout) {
      this.owner = helper;
      this.dialogView = layout;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      EditText scanQty = (EditText) dialogView.findViewById(R.id.scan_qty);
      String qtyStr = scanQty.getText().toString();
      // Any parse failure, such as empty text or "abc", falls back to a quantity of 1, whereas
      // "2.5" is stored as 2.5.
      try {
         owner.quantity = Double.valueOf(qtyStr);
      } catch (Exception e) {
         owner.quantity = 1;
      }

      owner.startScan();
   }

   private final View dialogView;
   final ScanHelper owner;
}
