/*
 * Dialog button handler whose onClick does nothing, so pressing its button only lets the
 * AlertDialog close as it does by default.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
   EmptyClickListener(SignatureViewActivity signatureViewActivity) {
      this.activity = signatureViewActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {

   }

   final SignatureViewActivity activity;
}
