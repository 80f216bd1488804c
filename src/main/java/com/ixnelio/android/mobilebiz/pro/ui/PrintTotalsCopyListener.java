/*
 * Copies the chosen entry of the totals screen's copy options to the clipboard as a placeholder
 * wrapped in braces, confirms with a toast and closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PrintTotalsCopyListener implements android.content.DialogInterface.OnClickListener {
	
    final PrintTotals totals;
	
	PrintTotalsCopyListener(final PrintTotals totals) {
		this.totals = totals;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClipboardManager clip = (ClipboardManager) totals.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clicked index selects the option; for example, an option of "total" is copied as
		// "{total}".
		clip.setText("{" + totals.copyOptions[which] + "}");
		AppUtils.showToast((Context) totals, "Copied to clipboard");
        dialog.dismiss();
	}
	
}
