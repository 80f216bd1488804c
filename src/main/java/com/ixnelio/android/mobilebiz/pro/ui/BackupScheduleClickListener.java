/*
 * Handles a choice in the backup schedule dialog by marking entry i as checked in the activity's
 * schedule, showing the checked labels on the schedule button, and then closing the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.ixnelio.android.mobilebiz.pro.R;

final class BackupScheduleClickListener implements DialogInterface.OnClickListener {

    BackupScheduleClickListener(BackupDbActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Update the schedule first so that the button label below shows the new selection.
        activity.schedule.setChecked(i, true);
        ((Button)activity.findViewById(R.id.backup_schedulebtn)).setText(activity.schedule.getCheckedLabels());
        dialoginterface.dismiss();
    }

    final BackupDbActivity activity;
}
