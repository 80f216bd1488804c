/*
 * Dialog button handler that deletes the attachment being edited. On success it shows a toast and
 * finishes the activity; on failure it shows a failure toast and leaves the screen open.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class AttachmentDeleteClickListener implements
		DialogInterface.OnClickListener {
	final AttachmentEditActivity activity;

	AttachmentDeleteClickListener(AttachmentEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (activity.db.deleteAttachment(activity.attachmentId)) {
			AppUtils.showToast(activity, "Record was deleted");
			activity.finish();
		} else {
			AppUtils.showToast(activity, "Failed to delete record");
		}
	}
}
