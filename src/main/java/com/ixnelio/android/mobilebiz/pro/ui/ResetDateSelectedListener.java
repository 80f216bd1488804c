/*
 * After a spinner selection, when MemorizeEditActivity's date option is 1, clears its nextDate and
 * has it display the empty date; other options leave nextDate as it is.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class ResetDateSelectedListener implements AdapterView.OnItemSelectedListener {

  final MemorizeEditActivity activity;

  ResetDateSelectedListener(MemorizeEditActivity activity) {
    this.activity = activity;
  }

  public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)  {
    if (this.activity.getDateOption() == 1) {
      this.activity.nextDate = null;
      // Passes null here, so showNextDate has to accept a missing date.
      this.activity.showNextDate(this.activity.nextDate);
      return;
    }
    
  }

  public final void onNothingSelected(AdapterView<?> paramAdapterView) {  
  }
}
