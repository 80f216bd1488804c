package com.ixnelio.android.mobilebiz.pro.core;

import android.app.Application;

import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

/**
 * The application: holds the one TransactionStore that every screen reads and writes through.
 */
public final class MyApplication extends Application {

	private TransactionStore transactionStore;

	public final synchronized TransactionStore getTransactionStore() {
		if (transactionStore == null) {
			transactionStore = new TransactionStore(this);
		}
		return transactionStore;
	}

}
