/*
 * List dialog handler that copies the tapped statement tag, wrapped in braces, to the clipboard,
 * then shows a toast and dismisses the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CustomizeCopyFirstClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementCustomizeActivity activity;

	CustomizeCopyFirstClickListener(
			CustomerStatementCustomizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ClipboardManager clipboardManager = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The tapped index goes straight into statementTags, so the dialog items must come from
		// that same array. For a tag named X, the clipboard holds {X}.
		clipboardManager.setText("{" + activity.statementTags[which]
				+ "}");
		AppUtils.showToast(activity, "Copied to clipboard");
		dialog.dismiss();
	}
}
