/*
 * Saves the due-date format for the current company under co_fmt_date_due. Picking the
 * use-company-defaults entry stores an empty string instead of its label.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

import com.ixnelio.android.mobilebiz.pro.R;

final class PrintDateDuePrefChangeListener implements Preference.OnPreferenceChangeListener {

    PrintDateDuePrefChangeListener(PreferencesSubPrintLabels a) {
        labels = a;
    }

    public final boolean onPreferenceChange(Preference preference, Object obj) {
        Object obj1 = obj;
        // The match is against the localized label text, so the entry's value must equal that
        // string exactly.
        if(labels.getString(R.string.use_company_defaults).equals(obj.toString()))
            obj1 = "";
        labels.dataManager.savePreference(labels.companySettings.getCompanyId(), "co_fmt_date_due", (new StringBuilder()).append("").append(obj1).toString());
        // Returning true lets the preference keep the new value.
        return true;
    }

    final PreferencesSubPrintLabels labels;
}
