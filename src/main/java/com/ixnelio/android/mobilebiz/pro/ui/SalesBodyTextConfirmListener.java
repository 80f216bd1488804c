/*
 * Memo dialog confirm handler. The dialog's text field and checkbox are read only when the button
 * is clicked, so edits are not kept until then.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

final class SalesBodyTextConfirmListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  private final TextView text;
  private final CheckBox cb;
  
  SalesBodyTextConfirmListener(SalesBodyActivity paramSalesBodyActivity, TextView paramTextView, CheckBox paramCheckBox)
  {
    this.activity = paramSalesBodyActivity;
    this.text = paramTextView;
    this.cb = paramCheckBox;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The text is stored in memo, shown in memoView, and the checkbox state is saved as
    // memoChecked.
    this.activity.memo = this.text.getText().toString();
    this.activity.memoView.setText(this.activity.memo);
    this.activity.memoChecked = this.cb.isChecked();
  }
}
