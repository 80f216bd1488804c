/*
 * Dialog button handler for MemorizeListAllActivity that does nothing on click; the stored
 * activity reference is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MemorizeListAllNoOpListener implements DialogInterface.OnClickListener {
  
  final MemorizeListAllActivity activity;
  
  MemorizeListAllNoOpListener(MemorizeListAllActivity activity) {
    this.activity = activity;
  }
  public final void onClick(DialogInterface dialog, int paramInt) {
  }
}
