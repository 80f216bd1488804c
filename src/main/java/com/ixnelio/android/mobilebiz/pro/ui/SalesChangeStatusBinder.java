/*
 * View binder for the sales status list. It builds the first line's text itself and blanks the
 * second, and every other view is left to the adapter's default binding.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SalesChangeStatusBinder
  implements SimpleCursorAdapter.ViewBinder
{
  final SalesChangeStatusActivity activity;
  
  SalesChangeStatusBinder(SalesChangeStatusActivity paramSalesChangeStatusActivity)
  {
    this.activity = paramSalesChangeStatusActivity;
  }
  
  @Override
  public final boolean setViewValue(View paramView, Cursor paramCursor, int paramInt)
  {
    int i = paramView.getId();
    boolean bool;
    // Example: name "Proposal" with probability "50" gives "Proposal - 50%". A blank probability
    // shows only "Proposal".
    if (i == R.id.text1)
    {
      TextView localTextView = (TextView)paramView;
      String str1 = AppUtils.getCursorString(paramCursor, "name");
      String str2 = AppUtils.getCursorString(paramCursor, "probability");
      localTextView.setText(!AppUtils.isBlank(str2)
        ? str1 + " - " + str2 + "%" : str1);
      bool = true;
    }
    else if (i == R.id.text2)
    {
      ((TextView)paramView).setText("");
      bool = true;
    }
    else
    {
      // Returning false makes SimpleCursorAdapter bind this view itself. Returning true means the
      // view was handled here.
      bool = false;
    }
    return bool;
  }
}
