/*
 * Dialog button handler for ProjectEditActivity that runs no code, so its button only dismisses
 * the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProjectEditNoOpListener implements DialogInterface.OnClickListener {
	final ProjectEditActivity activity;

	ProjectEditNoOpListener(ProjectEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing
	}
}
