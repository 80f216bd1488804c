/*
 * Saves a changed sales label preference for the current company under the key supplied at
 * construction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class PrintLabelsSalesPrefChangeListener implements Preference.OnPreferenceChangeListener {

    PrintLabelsSalesPrefChangeListener(PreferencesSubPrintLabelsSales a, String s) {
        sales = a;
        key = s;
    }

    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The value is stored as its text form by appending, so a null value becomes "null".
        sales.dataManager.savePreference(sales.companySettings.getCompanyId(), key, (new StringBuilder()).append("").append(obj).toString());
        // Returning true keeps the new value.
        return true;
    }

    private String key;
    final PreferencesSubPrintLabelsSales sales;
}
