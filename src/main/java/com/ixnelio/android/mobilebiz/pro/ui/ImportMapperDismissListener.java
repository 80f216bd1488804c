/*
 * Dialog listener that only dismisses its dialog; the mapper activity it holds is never used by
 * the click handler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ImportMapperDismissListener implements DialogInterface.OnClickListener {

    final ImportMapperActivity activity;

    ImportMapperDismissListener(ImportMapperActivity importMapperActivity) {
        super();
        this.activity = importMapperActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        dialog.dismiss();
    }

}
