/*
 * Records which database file was chosen in a single-choice dialog and closes it. It then has the
 * activity redraw its views to reflect the new selection.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ChangeDbChoiceListener implements DialogInterface.OnClickListener {
	final ChangeDbActivity activity;
	
	ChangeDbChoiceListener(ChangeDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The activity reads selectedfilei when it redraws, so this value must be stored before
		// updateViews is called.
		activity.selectedfilei = which;
		dialog.dismiss();
		activity.updateViews();
	}
}
