/*
 * Dialog button listener that closes the scan barcode activity it was created with, whichever
 * button is pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
  final ScanBarcodeActivity__ activity;

  FinishOnClickListener(ScanBarcodeActivity__ scanBarcodeActivity) {
    this.activity = scanBarcodeActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.activity.finish();
  }
}
