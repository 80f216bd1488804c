package com.ixnelio.android.mobilebiz.pro.util;

/**
 * Told how a long operation (a backup, a migration) goes: when it starts, when it completes and
 * when it fails.
 */
public interface OperationListener {

	void onWorkStarted();

	void onComplete();

	void onError(AppException exception);
}
