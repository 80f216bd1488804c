/*
 * View click handler on the line edit screen. Every click calls the activity's static updatePrice,
 * whichever view was clicked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class SalesEditLineClickListener
  implements View.OnClickListener
{
  final SalesEditLineActivity activity;
  
  SalesEditLineClickListener(SalesEditLineActivity paramSalesEditLineActivity)
  {
    this.activity = paramSalesEditLineActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    SalesEditLineActivity.updatePrice(this.activity);
  }
}
