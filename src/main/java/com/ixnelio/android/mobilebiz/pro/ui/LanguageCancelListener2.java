package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class LanguageCancelListener2 implements DialogInterface.OnClickListener {

    LanguageCancelListener2(PreferencesSubLanguage a) {
        language = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PreferencesSubLanguage language;
}
