/*
 * Acts on the chosen restore source. Index 1 takes the Dropbox path, and any other index restores
 * from local backup files.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class RestoreChoiceListener implements DialogInterface.OnClickListener {
	final RestoreDbActivity activity;

	RestoreChoiceListener(RestoreDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// restoreSource is saved before the branch so that later steps can tell which source was
		// chosen.
		this.activity.restoreSource = which;

		if (this.activity.restoreSource == 1) {
			// Dropbox needs a stored access token, or dialog 4 is shown, and a network connection,
			// or a toast appears. DropboxConnectTask starts only when both are present.
			boolean hasToken = DropboxSettings
					.getAccessToken(this.activity.prefs) != null;
			if (!hasToken)
				this.activity.showDialog(4);
			else if (!AppUtils
					.isNetworkAvailable((Context) this.activity)) {
				AppUtils.showToast((Context) this.activity,
						"Internet connection is required.");
			} else
				new DropboxConnectTask(this.activity, (byte) 0)
						.execute(new Void[0]);
		} else {
			this.activity.prepareLocalRestore();
			// The backup list is filled before dialog 3 is shown, so it is ready when that dialog
			// opens.
			this.activity.localBackups = this.activity.findLocalBackups();
			this.activity.showDialog(3);
		}
	}
}
