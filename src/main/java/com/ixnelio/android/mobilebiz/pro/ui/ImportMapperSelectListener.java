/*
 * Applies the chosen list entry to the row being edited: the row tagged with currentTag gets
 * setMappingButton with the clicked index, and then the dialog is dismissed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.view.View;

final class ImportMapperSelectListener implements DialogInterface.OnClickListener {

    final ImportMapperActivity activity;

    ImportMapperSelectListener(ImportMapperActivity importMapperActivity) {
        super();
        this.activity = importMapperActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        View row = activity.fieldsBlock.findViewWithTag(activity.currentTag);
        activity.setMappingButton(which, row, activity.currentTag);
        dialog.dismiss();
    }

}
