/*
 * Opens the activity's managed dialog with id 1 via showDialog on click; the platform asks
 * onCreateDialog for that id on first show.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class CustomValueShowDateListener implements View.OnClickListener {
    final CustomValueEditActivity activity;

    CustomValueShowDateListener(CustomValueEditActivity customValueEditActivity) {
        activity = customValueEditActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(1);
    }
}
