/*
 * Saves a changed label preference for the current company under the key given at construction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class PrintLabelPrefChangeListener implements Preference.OnPreferenceChangeListener {

    PrintLabelPrefChangeListener(PreferencesSubPrintLabels a, String s) {
        labels = a;
        key = s;
    }

    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The value is turned into text by appending it, so a null value is stored as "null".
        labels.dataManager.savePreference(labels.companySettings.getCompanyId(), key, (new StringBuilder()).append("").append(obj).toString());
        // Returning true lets the preference keep the value.
        return true;
    }

    private String key;
    final PreferencesSubPrintLabels labels;
}
