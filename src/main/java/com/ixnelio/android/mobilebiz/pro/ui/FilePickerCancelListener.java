/*
 * Dialog button handler tied to the file picker. Its click callback is empty, so the button runs
 * no picker code.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FilePickerCancelListener implements OnClickListener 
{
	final FilePickerActivity filePickerActivity;
	
	FilePickerCancelListener(FilePickerActivity activity)
	{
		filePickerActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		
	}
}
