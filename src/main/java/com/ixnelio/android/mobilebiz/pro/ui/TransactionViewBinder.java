/*
 * Binds transaction rows in MemorizeListAllActivity's cursor-backed list. For the seven listed
 * transaction types it fills in the amount, the tranid with a status label, and the transaction
 * and due dates itself. Returning false for anything else lets SimpleCursorAdapter use its default
 * binding. The amount cell also marks processed rows with the background drawable passed to the
 * constructor.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

final class TransactionViewBinder implements SimpleCursorAdapter.ViewBinder {
  
  final MemorizeListAllActivity activity;
  /**
   * Background used for the amount cell of processed rows; the same drawable instance is set on
   * each such view.
   */
  private final Drawable processedBackground;

  TransactionViewBinder(MemorizeListAllActivity paramMemorizeListAllActivity, Drawable paramDrawable)   {
    this.activity = paramMemorizeListAllActivity;
    this.processedBackground = paramDrawable;
  }

  public final boolean setViewValue(View paramView, Cursor paramCursor, int paramInt)
  {
    int i = paramView.getId();
    // "trantype" must not be null, because equalsIgnoreCase is called on it.
    String transType = paramCursor.getString(paramCursor.getColumnIndex("trantype"));
    
    // Matching ignores case, so "Invoice" and "INVOICE" both take this path.
    if(transType.equalsIgnoreCase("estimate") || transType.equalsIgnoreCase("salesorder")
        || transType.equalsIgnoreCase("invoice") || transType.equalsIgnoreCase("purchaseorder")
        || transType.equalsIgnoreCase("itemreceipt") || transType.equalsIgnoreCase("vendorbill")
        || transType.equalsIgnoreCase("cashsale")) {
      
      if (i == R.id.text3) {

        double amount = paramCursor.getDouble(paramCursor.getColumnIndex("tranamount"));
        TextView localTextView = (TextView)paramView;
        localTextView.setText(this.activity.currencyFormat.format(amount));
        
        // Both branches set the background and text colour explicitly, because list views are
        // recycled; otherwise a reused processed row would keep its highlight.
        boolean bool = AppUtils.getBooleanColumn(paramCursor, "tranprocessed");
        if (bool) {
          paramView.setBackgroundDrawable(this.processedBackground);
          localTextView.setTextColor(Color.WHITE);
          return true;
        }

        paramView.setBackgroundDrawable(null);
        localTextView.setTextColor(Color.BLACK);
        // Text size is set only for unprocessed rows; processed rows keep the view's current size.
        localTextView.setTextSize(16.0f);
        return true;
      }
      
      String statusName,tranId;
      if (i == R.id.text2) {
        statusName = paramCursor.getString(paramCursor.getColumnIndex("statusname"));
        tranId = paramCursor.getString(paramCursor.getColumnIndex("tranid"));
        TextView localTextView = (TextView)paramView;
        // Example: tranid "1001" with status "Open" shows "1001 - Open", while an item receipt
        // shows only "1001".
        String str2 = tranId + (!AppUtils.isItemReceipt(transType) ? " - " + statusName : "");
        localTextView.setText(str2);
        return true;
      }
      
      if (i == R.id.text4) {
        
        // If the date can't be read, the text4 view falls through to return false and gets the
        // default binding.
        Calendar transactionDate = AppUtils.readCalendar(paramCursor, "trandate");
        if (transactionDate != null) {
          String str1 = AppUtils.formatDate(this.activity.dateFormat, transactionDate.getTime());
          TextView localTextView = (TextView)paramView;
          localTextView.setText(str1);
          return true;
        }
      }
      
      if (i == R.id.text5) {
        
        // As with the transaction date, an unreadable due date falls through to the default
        // binding.
        Calendar dueDate =  AppUtils.readCalendar(paramCursor, "tranduedate");
        if (dueDate != null) {
          String str1 = AppUtils.formatDate(this.activity.dateFormat, dueDate.getTime());
          TextView localTextView = (TextView)paramView;
          localTextView.setText(str1);
          return true;
        }
      }  
    }
    // False hands the view back to SimpleCursorAdapter's default binding.
    return false;
  }
}
