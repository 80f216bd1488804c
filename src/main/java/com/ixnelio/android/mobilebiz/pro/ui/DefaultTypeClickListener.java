/*
 * Click listener that opens a choice dialog of the fragment's scanTypes under the tag
 * "dialog_types". The title "Select a sale type" and the list are passed in the arguments bundle
 * under "title" and "strarr".
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.view.View;

final class DefaultTypeClickListener implements View.OnClickListener {
  final ItemChooserState fragment;

  DefaultTypeClickListener(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
  }

  @Override
  public final void onClick(View v) {
    ItemChoiceDialog choiceDialog = new ItemChoiceDialog(this.fragment, (byte) 0);
    Bundle args = new Bundle();
    String str = "Select a sale type";
    args.putString("title", str);
    String[] scanTypes = this.fragment.scanTypes;
    args.putStringArray("strarr", scanTypes);
    choiceDialog.setArguments(args);
    String dialogTag = "dialog_types";
    choiceDialog.show(this.fragment.getFragmentManager(), dialogTag);
  }
}
