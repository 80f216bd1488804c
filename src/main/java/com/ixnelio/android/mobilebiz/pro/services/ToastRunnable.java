package com.ixnelio.android.mobilebiz.pro.services;

import android.content.Context;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/** Shows a service's result message; posted to the main thread, where toasts are shown. */
final class ToastRunnable implements Runnable {

	private final Context context;
	private final String message;

	ToastRunnable(Context context, String message) {
		this.context = context.getApplicationContext();
		this.message = message;
	}

	@Override
	public void run() {
		AppUtils.showToast(context, message);
	}
}
