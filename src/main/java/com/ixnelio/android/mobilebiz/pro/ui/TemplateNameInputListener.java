/*
 * When confirmed, reads the text typed into the text1 field of the dialog view and passes it to
 * the activity's saveTemplate.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;

final class TemplateNameInputListener implements DialogInterface.OnClickListener {

    TemplateNameInputListener(PrintSetupTemplatesActivity a, View view) {
        activity = a;
        dialogView = view;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // The field is looked up in the view passed in, not in the activity, so the name comes
        // from the dialog.
        String s = ((EditText)dialogView.findViewById(R.id.text1)).getText().toString();
        activity.saveTemplate(s);
    }

    final PrintSetupTemplatesActivity activity;
    private final View dialogView;
}
