/*
 * Click handler for a CustomFieldEditActivity dialog that does nothing on click, so only the
 * dialog's default behaviour happens.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomFieldEditNoopListener implements DialogInterface.OnClickListener {
    final CustomFieldEditActivity activity;

    CustomFieldEditNoopListener(CustomFieldEditActivity customFieldEditActivity) {
        activity = customFieldEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
    }
}
