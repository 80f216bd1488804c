/*
 * The "Scan barcodes" screen. Its layout holds the ItemChooserState fragment, which keeps the
 * defaults for scanning into a new sale or into stock and starts either scan. When no installed
 * app answers the barcode scanner's intent, dialog 1 says so at once: Close finishes the screen
 * (FinishOnClickListener), Stay keeps it open (NoOpClickListener), where the fragment offers to
 * install a scanner.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class ScanBarcodeActivity__ extends BaseFragmentActivity {

	private static final int DLG_NO_SCANNER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanbarcode);
		setScreenTitle(R.string.title_scanbarcode);
		if (!AppUtils.isIntentAvailable(this, "com.google.zxing.client.android.SCAN")) {
			showDialog(DLG_NO_SCANNER);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_NO_SCANNER) {
			return new AlertDialog.Builder(this).setMessage(R.string.scanbarcode_no_scanner)
					.setPositiveButton(R.string.scanbarcode_close, new FinishOnClickListener(this))
					.setNegativeButton(R.string.scanbarcode_stay, new NoOpClickListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
