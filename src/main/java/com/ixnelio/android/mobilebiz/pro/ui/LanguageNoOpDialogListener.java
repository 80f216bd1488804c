/*
 * Dialog button handler with an empty click method. It only holds a reference to the language
 * preferences screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class LanguageNoOpDialogListener implements DialogInterface.OnClickListener {

    LanguageNoOpDialogListener(PreferencesSubLanguage a) {
        language = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PreferencesSubLanguage language;
}
