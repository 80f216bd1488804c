package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class AddressPlaceholderCopyListener implements DialogInterface.OnClickListener {
	final CompanyAddressActivity activity;

	AddressPlaceholderCopyListener(CompanyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Context.CLIPBOARD_SERVICE
        android.text.ClipboardManager clipboard = 
                (android.text.ClipboardManager) activity.getSystemService(AppHome.CLIPBOARD_SERVICE);
		clipboard.setText("{" + activity.copyTagsOptions[which] + "}");
		AppUtils.showToast(activity, "Copied to clipboard");
		dialog.dismiss();
	}
}
