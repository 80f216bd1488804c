/*
 * View click handler for the custom record value editor that does nothing, so a click on its view
 * has no effect.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class CustomRecordValueNoopClickListener implements View.OnClickListener {
    final CustomRecordValueEditActivity activity;

    CustomRecordValueNoopClickListener(CustomRecordValueEditActivity customRecordValueEditActivity) {
        activity = customRecordValueEditActivity;
    }

    @Override
    public final void onClick(View v) {
    }
}
