/*
 * Dialog button handler that calls deleteMemorized on MemorizeEditActivity for any button index it
 * receives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MemorizeDeleteListener implements DialogInterface.OnClickListener {
  
final MemorizeEditActivity activity;
  
  MemorizeDeleteListener(MemorizeEditActivity activity) {
    this.activity = activity;
  }
  public final void onClick(DialogInterface dialog, int paramInt) {
    this.activity.deleteMemorized();
  }
}
