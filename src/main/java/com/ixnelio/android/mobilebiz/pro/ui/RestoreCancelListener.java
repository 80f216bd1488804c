/*
 * Button handler with an empty body: pressing it only lets the restore dialog close and changes
 * nothing on the activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class RestoreCancelListener implements DialogInterface.OnClickListener {
	final RestoreDbActivity activity;

	RestoreCancelListener(RestoreDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
