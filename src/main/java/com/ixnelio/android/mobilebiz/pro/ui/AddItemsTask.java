/*
 * Adds the chosen items to the current transaction on a background thread, with a progress dialog
 * while it runs. doInBackground calls the database through addItems, and onPostExecute toasts the
 * outcome and refreshes the transaction whether or not the add succeeded.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;

public final class AddItemsTask extends AsyncTask {
  /**
   * Passed unchanged to fillTransactionLines along with the item list.
   */
  private Double amount;

  final SalesViewLineActivity activity;

  private ArrayList<String> items;

  private ProgressDialog progressDialog;

  public AddItemsTask(SalesViewLineActivity salesViewLineActivity,
      ArrayList<String> items, Double amount) {
    this.activity = salesViewLineActivity;
    this.items = items;
    this.amount = amount;
  }

  private Boolean addItems() {
    // Any exception from the database is logged and turned into false, so onPostExecute always
    // receives a Boolean.
    boolean result;
    try {
      result = this.activity.db.fillTransactionLines(this.activity.db.getDefaultCompanyRecord(),
          this.activity.tranId, this.items, this.amount);
    } catch (Exception exception) {
      exception.printStackTrace();
      result = false;
    }
    return result;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return addItems();
  }

  @Override
  protected final void onPostExecute(Object result) {
    Boolean isDone = (Boolean) result;
    try {
      // The dialog is never created for an empty list, so dismiss is guarded.
      this.progressDialog.dismiss();
    } catch (Exception ignored) {
    }
    String message;
    if (isDone.booleanValue()) {
      ArrayList<String> cnt = this.items;
      // The count is the number of items requested, e.g. three selected items give "Added 3 line
      // items".
      message = "Added " + (cnt != null ? cnt.size() : 0) + " line items";
    } else {
      message = "Failed to add the items";
    }
    AppUtils.showToast(this.activity, message);
    AppUtils.refreshTransaction(this.activity, this.activity.tranId);
  }

  @Override
  protected final void onPreExecute() {
    // No dialog is shown for an empty list.
    if (!this.items.isEmpty()) {
      if (this.progressDialog == null) {
        try {
          this.progressDialog = ProgressDialog.show(this.activity, null, "Adding the selected items ..", true, true);
        } catch (Exception ignored) {
        }
      } else {
        this.progressDialog.show();
      }
    }
  }
}
