/*
 * Single-choice list dialog fragment. The caller puts the title under "title" and the choices
 * under "strarr" in the arguments; tapping a choice closes the dialog and hands its position to
 * onItemSelected.
 */
package com.ixnelio.android.mobilebiz.pro.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public abstract class ChoiceDialogBase extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Called with the position of the tapped choice in the "strarr" array.
	 */
	protected abstract void onItemSelected(int which);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setItems(args.getStringArray("strarr"), this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		onItemSelected(which);
	}
}
