/*
 * Dialog fragment asking whether to switch PDF service, wiring Yes to the settings screen's
 * changeService and No to a handler that does nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixnelio.android.mobilebiz.pro.R;

public final class ChangePdfServiceDialog extends DialogFragment {
	/**
	 * The no-argument constructor is what Android uses when it re-creates the fragment; settings
	 * then stays null until onCreateDialog fills it.
	 */
	public ChangePdfServiceDialog() {
	}

	ChangePdfServiceDialog(PDFServiceSettings settings) {
		this.settings = settings;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String message = "Change to another PDF Service?";

		// After re-creation the host activity must be a PDFServiceSettings, or this cast throws
		// ClassCastException.
		if (settings == null) {
			settings = (PDFServiceSettings) getActivity();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
		builder.setMessage(message)
				.setPositiveButton(R.string.yes,
						new ChangePdfServiceConfirmListener(this))
				.setNegativeButton(R.string.no,
						new ChangePdfServiceCancelListener(this));

		return builder.create();
	}

	PDFServiceSettings settings;
}
