/*
 * Clears the mapping for the row being edited: it finds the row tagged with the activity's
 * currentTag, calls setMappingButton with -1 and then dismisses the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.view.View;

final class ImportMapperClearListener implements DialogInterface.OnClickListener {

    final ImportMapperActivity activity;

    ImportMapperClearListener(ImportMapperActivity importMapperActivity) {
        super();
        this.activity = importMapperActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        View row = activity.fieldsBlock.findViewWithTag(activity.currentTag);
        activity.setMappingButton(-1, row, activity.currentTag);
        dialog.dismiss();
    }

}
