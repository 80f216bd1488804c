/*
 * Dialog button handler for MemorizeListActivity whose click does nothing; its activity field is
 * never read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MemorizeListCancelListener implements DialogInterface.OnClickListener {
  final MemorizeListActivity activity;
  
  MemorizeListCancelListener(MemorizeListActivity activity) { this.activity = activity; }

  public final void onClick(DialogInterface dialog, int paramInt)
  {
  }
}
