/*
 * Dialog button handler that calls deleteProject on the ProjectEditActivity it was built with
 * whenever its button is pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProjectEditConfirmListener implements DialogInterface.OnClickListener {
	final ProjectEditActivity activity;

	ProjectEditConfirmListener(ProjectEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.deleteProject();
	}
}
