/*
 * Dialog click listener on PreferencesSubLanguage that calls resetStatement and shows a toast
 * whose text getResetMessage picks from the returned success flag.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class LanguageDialogClickListener implements
		DialogInterface.OnClickListener {

	final PreferencesSubLanguage activity;
	private final Context context;

	/**
	 * The context is held apart from the activity because the toast is shown through it.
	 */
	LanguageDialogClickListener(PreferencesSubLanguage language, Context context) {
		activity = language;
		this.context = context;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		boolean flag = activity.resetStatement();
		AppUtils.showToast(context, activity.getResetMessage(flag));
	}
}
