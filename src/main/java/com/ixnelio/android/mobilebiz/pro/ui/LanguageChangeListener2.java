package com.ixnelio.android.mobilebiz.pro.ui;

import android.preference.Preference;

final class LanguageChangeListener2 implements Preference.OnPreferenceChangeListener {

    LanguageChangeListener2(PreferencesSubLanguage a) {
        language = a;
    }

    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if(PreferencesSubLanguage.FIRST_LANGUAGE.equals(obj)) {
            language.selectedLanguage = PreferencesSubLanguage.FIRST_LANGUAGE;
            language.showDialog(1);
        }
        if(PreferencesSubLanguage.SECOND_LANGUAGE.equals(obj)) {
            language.selectedLanguage = PreferencesSubLanguage.SECOND_LANGUAGE;
            language.showDialog(2);
        }
        if(PreferencesSubLanguage.THIRD_LANGUAGE.equals(obj)) {
            language.selectedLanguage = PreferencesSubLanguage.THIRD_LANGUAGE;
            language.showDialog(3);
        }
        if(PreferencesSubLanguage.FIFTH_LANGUAGE.equals(obj)) {
            language.selectedLanguage = PreferencesSubLanguage.FIFTH_LANGUAGE;
            language.showDialog(5);
        }
        if(PreferencesSubLanguage.FOURTH_LANGUAGE.equals(obj)) {
            language.selectedLanguage = PreferencesSubLanguage.FOURTH_LANGUAGE;
            language.showDialog(4);
        }
        return true;
    }

    final PreferencesSubLanguage language;
}
