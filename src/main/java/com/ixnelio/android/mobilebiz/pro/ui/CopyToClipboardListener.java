/*
 * When an item in a choice dialog is tapped, wraps that option in braces, copies it to the system
 * clipboard, shows a confirming toast and closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CopyToClipboardListener implements DialogInterface.OnClickListener {
	final BlockTypeDialog fragment;
	private final String[] options;

	CopyToClipboardListener(BlockTypeDialog fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ClipboardManager clipboard = (ClipboardManager) this.fragment
				.getActivity().getSystemService(
						this.fragment.getActivity().CLIPBOARD_SERVICE);

		// The value of which indexes options, so tapping an option named total copies {total}.
		String text = "{" + this.options[which] + "}";

		clipboard.setText(text);

		AppUtils.showToast((Context) this.fragment.getActivity(),
				"Copied to clipboard");
		dialog.dismiss();
	}
}
