/*
 * Confirmation dialog offering to install a barcode scanner; confirming calls openScannerMarket,
 * which opens the scanner's market page.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

public final class InstallPromptDialog extends ConfirmDialog {
  ItemChooserState fragment;

  public InstallPromptDialog() {
  }

  private InstallPromptDialog(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
    setTargetFragment(itemChooserState, 0);
  }

  /**
   * The byte argument is ignored; this constructor only gives the package access to the private
   * one.
   */
  InstallPromptDialog(ItemChooserState itemChooserState, byte unused) {
    this(itemChooserState);
  }

  @Override
  protected final void onConfirm(String value) {
    if (this.fragment == null) {
      this.fragment = (ItemChooserState) getTargetFragment();
    }
    this.fragment.openScannerMarket();
  }
}
