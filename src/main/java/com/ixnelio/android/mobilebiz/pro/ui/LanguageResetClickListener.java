/*
 * Dialog button handler that calls resetColumns on the language preferences screen and shows a
 * toast.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class LanguageResetClickListener implements DialogInterface.OnClickListener {

    LanguageResetClickListener(PreferencesSubLanguage a, Context context1) {
        language = a;
        context = context1;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // The flag returned by the reset picks the toast text through getResetMessage, giving
        // success or failure.
        boolean flag = language.resetColumns();
        AppUtils.showToast(context, language.getResetMessage(flag));
    }

    final PreferencesSubLanguage language;
    private final Context context;
}
