/*
 * Dialog button listener with an empty onClick, for buttons that need no action beyond the
 * dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
  final ScanBarcodeActivity__ activity;

  NoOpClickListener(ScanBarcodeActivity__ scanBarcodeActivity) {
    this.activity = scanBarcodeActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
  }
}
