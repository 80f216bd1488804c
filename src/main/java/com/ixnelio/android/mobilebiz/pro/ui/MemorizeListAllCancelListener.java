/*
 * Dialog button handler for MemorizeListAllActivity whose click does nothing; the stored activity
 * reference is never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MemorizeListAllCancelListener implements DialogInterface.OnClickListener {
  final MemorizeListAllActivity activity;
  
  MemorizeListAllCancelListener(MemorizeListAllActivity activity) { 
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int paramInt)
  {
  }
}
