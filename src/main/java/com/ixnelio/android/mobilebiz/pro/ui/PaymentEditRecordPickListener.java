package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentEditRecordPickListener implements DialogInterface.OnClickListener {
    final PaymentEditActivity activity;

    PaymentEditRecordPickListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.pickerCursor.moveToPosition(which);
        activity.selectedId = Long.valueOf(AppUtils.getCursorString(activity.pickerCursor, "_id"));
        activity.selectedName = AppUtils.getCursorString(activity.pickerCursor, "name");
        activity.updateSelection();
        dialogInterface.dismiss();
    }
}
