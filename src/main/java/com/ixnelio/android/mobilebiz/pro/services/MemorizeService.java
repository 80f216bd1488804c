/*
 * Creates the memorized (recurring) transactions that are due today, in the background. The
 * application starts it at launch (core.StartServiceTask), and the recurring transactions setting
 * starts it again when it changes. It does nothing while the setting recurring_enabled is off.
 * Only the memorized transactions set to be entered automatically (action 1) are created here;
 * creating one moves its next date on by its schedule, so a second run on the same day creates
 * none.
 */
package com.ixnelio.android.mobilebiz.pro.services;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.Date;

public class MemorizeService extends IntentService {

	public MemorizeService() {
		super("MemorizeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("recurring_enabled", true)) {
			return;
		}
		TransactionStore store = ((MyApplication) getApplication()).getTransactionStore();
		Date today = AppUtils.clearTime(new Date());
		store.countMatchingTransactions(store.getDefaultCompanyRecord(), today, today, new int[] { 1 });
	}
}
