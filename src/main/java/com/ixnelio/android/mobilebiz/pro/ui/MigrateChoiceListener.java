/*
 * Choice handler that stores the clicked index as the activity's selectedIndex, dismisses the
 * dialog, then calls startMigration with that index already set.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class MigrateChoiceListener implements DialogInterface.OnClickListener {
	MigrateChoiceListener(MigrateFreeDBActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int which) {
		activity.selectedIndex = which;
		arg0.dismiss();
		activity.startMigration();
	}
	
	final MigrateFreeDBActivity activity;
}
