/*
 * Dialog button handler for MemorizeListActivity that ignores the button index. In the pro edition
 * it runs CreateTransactionsTask in the background; otherwise it opens the GetPro screen with the
 * "memorized" extra set to true.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CreateTransactionsClickListener implements DialogInterface.OnClickListener {
  
  final MemorizeListActivity activity;
  
  CreateTransactionsClickListener(MemorizeListActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int paramInt) {
    if (AppUtils.isProEdition((Context) this.activity)) {
      CreateTransactionsTask localCreateTransactionsTask = new CreateTransactionsTask(this.activity, this.activity);
      localCreateTransactionsTask.execute(new Void[0]);
      return;
    }
    
    Intent localIntent = new Intent(this.activity, GetPro.class);
    localIntent.putExtra("memorized", true);
    this.activity.startActivity(localIntent);
  }
}
