/*
 * Copies a placeholder tag for the picked dialog entry to the clipboard, wrapping the activity's
 * option text in braces. For example, an option named X is copied as {X}. It then confirms with a
 * toast and closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class AddressPlaceholderCopyListener implements DialogInterface.OnClickListener {
	final CompanyAddressActivity activity;

	AddressPlaceholderCopyListener(CompanyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        android.text.ClipboardManager clipboard = 
                (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The which index must stay within copyTagsOptions, so the dialog's item list has to be
		// built from that same array in the same order.
		clipboard.setText("{" + activity.copyTagsOptions[which] + "}");
		AppUtils.showToast(activity, "Copied to clipboard");
		dialog.dismiss();
	}
}
