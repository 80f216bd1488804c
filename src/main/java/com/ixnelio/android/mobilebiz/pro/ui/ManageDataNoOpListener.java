/*
 * Dialog button handler for ManageDataActivity whose click does nothing; the stored activity
 * reference is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ManageDataNoOpListener implements DialogInterface.OnClickListener {
  final ManageDataActivity activity;
  
  ManageDataNoOpListener(ManageDataActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int paramInt)
  {
  }
}
