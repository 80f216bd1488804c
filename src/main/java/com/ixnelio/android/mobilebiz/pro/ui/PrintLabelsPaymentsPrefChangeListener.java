/*
 * Saves a changed payment label preference for the current company under the key given when the
 * listener was built.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class PrintLabelsPaymentsPrefChangeListener implements Preference.OnPreferenceChangeListener {

    PrintLabelsPaymentsPrefChangeListener(PreferencesSubPrintLabelsPayments a, String s) {
        payments = a;
        key = s;
    }

    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // Appending converts any value to text, and a null value is stored as the word "null".
        payments.dataManager.savePreference(payments.companySettings.getCompanyId(), key, (new StringBuilder()).append("").append(obj).toString());
        // Returning true accepts the change.
        return true;
    }

    private String key;
    final PreferencesSubPrintLabelsPayments payments;
}
