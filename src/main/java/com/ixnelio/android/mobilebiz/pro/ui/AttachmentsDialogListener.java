/*
 * Dialog button handler that holds a reference to the attachments screen. Its click callback is
 * empty, so pressing the button runs no extra code.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class AttachmentsDialogListener implements OnClickListener 
{
	final AttachmentsActivity attachmentsActivity;
	
	AttachmentsDialogListener(AttachmentsActivity activity)
	{
		attachmentsActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
	
	}
}
