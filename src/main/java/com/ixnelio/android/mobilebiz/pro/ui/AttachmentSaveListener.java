/*
 * Dialog button handler that copies attachments for the current company, record id and record
 * type, then redraws the attachment list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class AttachmentSaveListener implements android.content.DialogInterface.OnClickListener {

	AttachmentSaveListener(final AttachmentsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// The copy runs before refreshList, so the redrawn list reflects it; the clicked button
		// index is never consulted.
		this.activity.store.copyAttachments(this.activity.company.getId(),
				this.activity.recordId, this.activity.recordType);
		this.activity.refreshList();
	}

	final AttachmentsActivity activity;
}
