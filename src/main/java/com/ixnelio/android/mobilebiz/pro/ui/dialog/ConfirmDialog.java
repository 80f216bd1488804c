/*
 * Yes/No confirmation dialog fragment. The caller puts the question under "msg" and the value to
 * act on under "id" in the arguments; Yes hands that value to onConfirm, No only closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixnelio.android.mobilebiz.pro.R;

public abstract class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Called when the user answers Yes, with the "id" argument (null when none was given).
	 */
	protected abstract void onConfirm(String id);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("msg"))
				.setPositiveButton(R.string.yes, this)
				.setNegativeButton(R.string.no, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			onConfirm(getArguments().getString("id"));
		}
	}
}
