/*
 * Supplies the section header rows for ManageDataActivity's sectioned list; each header is a
 * TextView that shows the section title.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.SectionedAdapterHolder;

final class SeparatorAdapter extends SectionedAdapterHolder {
  final ManageDataActivity activity;

  SeparatorAdapter(ManageDataActivity paramManageDataActivity)     {this.activity = paramManageDataActivity;}

  protected final View getHeaderView(String paramString, View paramView)
  {
    // Reuses the recycled view and inflates simple_list_separator only when it is null; a recycled
    // view that is not a TextView fails this cast.
    TextView localView = (TextView)paramView;
    if (paramView == null)
    {
      localView = (TextView)this.activity.getLayoutInflater().inflate(R.layout.simple_list_separator, null);
      paramView = localView;
    }

    localView.setText(paramString);
    return paramView;
  }
}
