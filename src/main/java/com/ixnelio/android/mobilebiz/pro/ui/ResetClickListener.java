/*
 * Dialog button handler that ignores which button was clicked and passes the click on to the
 * owning BlockTypeDialog's callback as onResetClick.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ResetClickListener implements
        android.content.DialogInterface.OnClickListener {

    final BlockTypeDialog dialog;

    ResetClickListener(BlockTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.callback.onResetClick();
    }
}
