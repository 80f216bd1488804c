/*
 * Dialog button handler for MemorizeEditActivity that does nothing on click; its activity field is
 * never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MemorizeNoOpListener implements DialogInterface.OnClickListener {
 
  final MemorizeEditActivity activity;
  
  MemorizeNoOpListener(MemorizeEditActivity activity) {
    this.activity = activity;
  }
  public final void onClick(DialogInterface dialog, int paramInt)
  {
  }
}
