package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The Play Store button of the message about the sync and multi-user edition: opens its store
 * listing, the same one as the about screen's link.
 */
final class PlayStoreListener implements android.content.DialogInterface.OnClickListener {
	PlayStoreListener(final DashboardActivity activity) {
		this.activity = activity;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.example.android.companionapp")));
	}
	final DashboardActivity activity;
}
