/*
 * Passes the tapped position to CustomFieldEditActivity.applySelection and then dismisses the
 * dialog, so the choice is applied before it closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomFieldEditSelectListener implements DialogInterface.OnClickListener {
    final CustomFieldEditActivity activity;

    CustomFieldEditSelectListener(CustomFieldEditActivity customFieldEditActivity) {
        activity = customFieldEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.applySelection(item);
        dialog.dismiss();
    }
}
