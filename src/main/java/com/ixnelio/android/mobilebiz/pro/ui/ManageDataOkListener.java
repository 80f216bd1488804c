/*
 * Dialog button handler that calls ManageDataActivity's onConfirmed and only afterwards dismisses
 * the dialog, ignoring the button index.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ManageDataOkListener implements DialogInterface.OnClickListener{
  final ManageDataActivity activity;
  
  ManageDataOkListener(ManageDataActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.onConfirmed();
    paramDialogInterface.dismiss();
  }
}
