/*
 * Confirmation dialog offering to install a barcode scanner; confirming calls openScannerMarket,
 * which opens the scanner's market page.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

final class InstallPromptDialog extends ConfirmDialog {
  final ItemChooserState fragment;

  private InstallPromptDialog(ItemChooserState itemChooserState) {
    this.fragment = itemChooserState;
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
    this.fragment.openScannerMarket();
  }
}
