/*
 * Fills an email template row of a SimpleCursorAdapter list from the cursor's name, apply-to and
 * default-flag columns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class EmailTemplateViewBinder
  implements SimpleCursorAdapter.ViewBinder
{
  final EmailTemplateActivity activity;

  EmailTemplateViewBinder(EmailTemplateActivity paramEmailTemplateActivity)
  {
    this.activity = paramEmailTemplateActivity;
  }

  /**
   * Ignores which column is being bound and refills the whole row through the bound view's parent.
   * Returning true tells SimpleCursorAdapter to skip its own binding for that view. The parent
   * must contain star_button, row_title and row_subtitle.
   */
  public final boolean setViewValue(View paramView, Cursor paramCursor, int paramInt)
  {
    View localViewParent = (View)paramView.getParent();
    CheckBox localCheckBox = (CheckBox)localViewParent.findViewById(R.id.star_button);
    TextView localTextView1 = (TextView)localViewParent.findViewById(R.id.row_title);
    TextView localTextView2 = (TextView)localViewParent.findViewById(R.id.row_subtitle);
    boolean bool = AppUtils.getBooleanColumn(paramCursor, "et_isdefault");
    String str1 = AppUtils.getCursorString(paramCursor, "et_name");
    String str2 = AppUtils.getCursorString(paramCursor, "et_applyto");
    // The apply-to value is shown through getTransactionTypeLabel, not as stored.
    String str3 = AppUtils.getTransactionTypeLabel((Context)this.activity, str2);
    localTextView1.setText(str1);
    localTextView2.setText(str3);
    localCheckBox.setChecked(bool);
    return true;
  }
}
