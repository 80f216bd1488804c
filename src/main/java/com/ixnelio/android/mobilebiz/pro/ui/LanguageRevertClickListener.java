/*
 * Dialog button handler that calls createEmailSmsTemplates on the language preferences screen and
 * then reports the result.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class LanguageRevertClickListener implements DialogInterface.OnClickListener {

    LanguageRevertClickListener(PreferencesSubLanguage a, Context context1) {
        language = a;
        context = context1;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Success or failure of the creation picks the message shown, through the same
        // getResetMessage used by the reset handlers.
        boolean flag = language.createEmailSmsTemplates();
        AppUtils.showToast(context, language.getResetMessage(flag));
    }

    final PreferencesSubLanguage language;
    private final Context context;
}
