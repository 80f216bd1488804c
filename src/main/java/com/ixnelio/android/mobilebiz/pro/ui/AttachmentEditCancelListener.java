/*
 * Dialog button handler bound to an attachment edit screen; clicking runs no code of its own,
 * whatever button index arrives.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class AttachmentEditCancelListener
		implements
			android.content.DialogInterface.OnClickListener {

	AttachmentEditCancelListener(final AttachmentEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		;
	}

	final AttachmentEditActivity activity;
}
