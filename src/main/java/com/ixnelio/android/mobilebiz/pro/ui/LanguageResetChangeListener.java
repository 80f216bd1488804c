/*
 * Turns a picked reset type into its confirmation. The new value is compared with the
 * PreferencesSubLanguage type constants, and a match is stored in resetChoice before its dialog is
 * shown; totals uses dialog 5 and statement uses dialog 4.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class LanguageResetChangeListener implements Preference.OnPreferenceChangeListener {

    LanguageResetChangeListener(PreferencesSubLanguage a) {
        language = a;
    }

    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if(PreferencesSubLanguage.allType.equals(obj)) {
            language.resetChoice = PreferencesSubLanguage.allType;
            language.showDialog(1);
        }
        if(PreferencesSubLanguage.emailSmsType.equals(obj)) {
            language.resetChoice = PreferencesSubLanguage.emailSmsType;
            language.showDialog(2);
        }
        if(PreferencesSubLanguage.columnsType.equals(obj)) {
            language.resetChoice = PreferencesSubLanguage.columnsType;
            language.showDialog(3);
        }
        if(PreferencesSubLanguage.totalsType.equals(obj)) {
            language.resetChoice = PreferencesSubLanguage.totalsType;
            language.showDialog(5);
        }
        if(PreferencesSubLanguage.statementType.equals(obj)) {
            language.resetChoice = PreferencesSubLanguage.statementType;
            language.showDialog(4);
        }
        // Returning true lets the preference keep the new value, whether or not it matched a type.
        return true;
    }

    final PreferencesSubLanguage language;
}
