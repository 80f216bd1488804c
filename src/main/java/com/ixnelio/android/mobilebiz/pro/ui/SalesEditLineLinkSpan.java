/*
 * Clickable span on the line edit screen. Clicking it opens dialog 4 through the activity's
 * showDialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.style.ClickableSpan;
import android.view.View;

final class SalesEditLineLinkSpan extends ClickableSpan
{
  final SalesEditLineActivity activity;
  
  SalesEditLineLinkSpan(SalesEditLineActivity paramSalesEditLineActivity)
  {
    this.activity = paramSalesEditLineActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.showDialog(4);
  }
}
