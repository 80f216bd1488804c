/*
 * Button handler that does nothing, so the press only closes the dialog and no language setting
 * changes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class LanguageRevertCancelListener implements DialogInterface.OnClickListener {

    LanguageRevertCancelListener(PreferencesSubLanguage a) {
        language = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PreferencesSubLanguage language;
}
