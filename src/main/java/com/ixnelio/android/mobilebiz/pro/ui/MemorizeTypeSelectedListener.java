/*
 * Keeps MemorizeEditActivity's schedule controls in step with its type spinner. When the activity
 * reports type 2, the schedule spinner is moved to the once position and disabled, together with
 * the next-date button. Any other type enables both again.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class MemorizeTypeSelectedListener implements AdapterView.OnItemSelectedListener {
  final MemorizeEditActivity activity;
  
  MemorizeTypeSelectedListener(MemorizeEditActivity activity) {
    this.activity = activity;
  }

  public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The type comes from the activity, not from the position argument, so it reflects the
    // spinner's current state.
    if (this.activity.getType() == 2)
    {
      this.activity.scheduleSpinner.setSelection(this.activity.getOncePosition());
      this.activity.scheduleSpinner.setEnabled(false);
      AppUtils.setViewEnabled(this.activity, R.id.mem_nextdate_btn, false);
      return;
    }

    this.activity.scheduleSpinner.setEnabled(true);
    AppUtils.setViewEnabled(this.activity, R.id.mem_nextdate_btn, true);
  }

  public final void onNothingSelected(AdapterView<?> paramAdapterView)
  {   
  }
}
