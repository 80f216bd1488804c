/*
 * Customer picker handler backed by a cursor whose row order must match the dialog's items,
 * because the clicked index is used directly as the cursor position.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.database.Cursor;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SalesBodyCursorPickListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  private final Cursor referenceCursor;
  
  SalesBodyCursorPickListener(SalesBodyActivity paramSalesBodyActivity, Cursor paramCursor)
  {
    this.activity = paramSalesBodyActivity;
    this.referenceCursor = paramCursor;
  }
  
  /**
   * Example: a click on item 2 moves to row 2 and copies that row's _id and name, both as strings,
   * into the activity. The customer display is then refreshed and the dialog closed. The cursor
   * must still be open at click time.
   */
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.referenceCursor.moveToPosition(paramInt);
    this.activity.customerId = AppUtils.getCursorString(this.referenceCursor, "_id");
    this.activity.customerName = AppUtils.getCursorString(this.referenceCursor, "name");
    this.activity.refreshCustomer();
    paramDialogInterface.dismiss();
  }
}
