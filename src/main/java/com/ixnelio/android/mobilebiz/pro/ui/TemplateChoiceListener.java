/*
 * Passes the name at the clicked position in the item array to the activity's selectTemplate.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TemplateChoiceListener implements DialogInterface.OnClickListener {

    TemplateChoiceListener(PrintSetupTemplatesActivity a, String as[]) {
        activity = a;
        items = as;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // The clicked index must lie within the array given at construction.
        String s = items[i];
        activity.selectTemplate(s);
    }

    final PrintSetupTemplatesActivity activity;
    private final String items[];
}
