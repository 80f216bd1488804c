/*
 * Copies the label at the tapped position of optionSource into the value field; unlike the select
 * listener, it does not call dismiss itself.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomFieldEditPickListener implements DialogInterface.OnClickListener {
    final CustomFieldEditActivity activity;

    CustomFieldEditPickListener(CustomFieldEditActivity customFieldEditActivity) {
        activity = customFieldEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        String contactName = activity.optionSource.getLabels()[item];
        activity.valueText.setText(contactName);
    }
}
