/*
 * Dialog button handler that reloads MemorizeListAllActivity's list through refreshList, whichever
 * button was pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MemorizeRefreshListener
  implements DialogInterface.OnClickListener
{
  final MemorizeListAllActivity activity;
  
  MemorizeRefreshListener(MemorizeListAllActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int paramInt)
  {
    this.activity.refreshList();
  }
}
