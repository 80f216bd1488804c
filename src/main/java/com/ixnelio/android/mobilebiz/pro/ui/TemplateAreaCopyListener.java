/*
 * List item handler that copies the clicked field name, wrapped in braces as {x}, to the
 * clipboard, confirms with a toast and closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class TemplateAreaCopyListener implements DialogInterface.OnClickListener {
	TemplateAreaCopyListener(OtherTemplateAreas form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClipboardManager clipboard = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE); 
		// which indexes fieldNames directly, so the list shown must be in the same order as that
		// array.
		clipboard.setText("{" + form.fieldNames[which] + "}");
		
		AppUtils.showToast(form, "Copied to clipboard");
		
		dialog.dismiss();
	}

	final OtherTemplateAreas form;
}
