/*
 * Click listener that sets the category id to 0, so refreshCategoryLabel falls back to the company
 * default category or shows "Uncategorized".
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class ClearCategoryClickListener implements View.OnClickListener {
  final ItemChooserState fragment;

  ClearCategoryClickListener(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.categoryId = 0L;
    this.fragment.refreshCategoryLabel();
  }
}
