/*
 * Dialog button handler that only dismisses the dialog it is attached to, while keeping a
 * reference to the SignatureActivity that created it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
   DismissDialogListener(SignatureActivity signatureActivity) {
      this.activity = signatureActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }

   final SignatureActivity activity;
}
