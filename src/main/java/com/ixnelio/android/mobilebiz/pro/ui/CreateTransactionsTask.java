/*
 * Counts the activity's memorized entries against today's date on a background thread. It then
 * reports the count in a toast, reopens the memorized list with the "today" filter and finishes
 * the activity. A non-cancelable progress dialog appears as soon as the task is built and is
 * dismissed when it ends.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Date;

public final class CreateTransactionsTask extends AsyncTask {

  private Context context;
  final MemorizeListActivity activity;
  private ProgressDialog progressDialog;

  CreateTransactionsTask(MemorizeListActivity activity, Context paramContext)
  {
    this.activity = activity;
    this.context = paramContext;
    // Shown from the constructor, so the task has to be created on the UI thread.
    this.progressDialog = ProgressDialog.show(activity, null, "Please wait ..", false, false);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The time-cleared date is passed as both the start and the end of the range.
    Date localDate = AppUtils.clearTime(new Date());
    return this.activity.db.countMatchingTransactions(this.activity.memorized, localDate, localDate, new int[]{ 3, 1 });
  }

  protected final void onPostExecute(Object paramObject) {
    
    Integer localInteger = (Integer)paramObject;
    
    try {
      // A failed dismiss, for example when the window is already gone, is ignored so the toast and
      // navigation still happen.
      this.progressDialog.dismiss();
    } catch (Exception localException) {
    }
    AppUtils.showToast(this.context, "Created " + localInteger + " transactions.");
    AppUtils.openMemorizeList(this.activity, this.activity.settings, "today");
    this.activity.finish();
  }
}
