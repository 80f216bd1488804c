/*
 * Click listener that opens the category picker with request code 3, the code ItemChooserState
 * handles in onActivityResult.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.view.View;

final class CategoryPickClickListener implements View.OnClickListener {
  final ItemChooserState fragment;

  CategoryPickClickListener(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
  }

  @Override
  public final void onClick(View view) {
    Intent pickIntent = new Intent(this.fragment.getActivity(), CategoryItemPickActivity.class);
    pickIntent.putExtra("type", 1);
    this.fragment.startActivityForResult(pickIntent, 3);
  }
}
