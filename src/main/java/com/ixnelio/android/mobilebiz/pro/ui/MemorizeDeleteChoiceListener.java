/*
 * Passes the position of the chosen dialog item unchanged to MemorizeListAllActivity's
 * onRowOption, which decides what each position means.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MemorizeDeleteChoiceListener implements DialogInterface.OnClickListener {

  final MemorizeListAllActivity activity;
  
  MemorizeDeleteChoiceListener(MemorizeListAllActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int paramInt)  {
    this.activity.onRowOption(paramInt);
  }
}
