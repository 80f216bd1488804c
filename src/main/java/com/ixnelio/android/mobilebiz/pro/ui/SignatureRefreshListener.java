/*
 * Dialog click handler that tells its SignatureViewActivity to delete the signature.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SignatureRefreshListener implements DialogInterface.OnClickListener {
   SignatureRefreshListener(SignatureViewActivity signatureViewActivity) {
      this.activity = signatureViewActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Runs for any button, since which is never checked.
      activity.deleteSignature();
   }

   final SignatureViewActivity activity;
}
