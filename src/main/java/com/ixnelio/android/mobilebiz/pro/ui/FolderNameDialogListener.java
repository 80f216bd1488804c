/*
 * Confirm handler for a new-folder dialog. It reads the entered name and shows an "Invalid folder
 * name" toast when the name is blank. Otherwise it asks the file picker to create a folder with
 * that name.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class FolderNameDialogListener implements OnClickListener 
{
	final FilePickerActivity filePickerActivity;
	
	private final EditText folderNameInput;
	
	FolderNameDialogListener(FilePickerActivity activity, EditText editText)
	{
		filePickerActivity = activity;
		folderNameInput = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
        String folderName = AppUtils.getText(folderNameInput);
        if(AppUtils.isBlank(folderName))
            AppUtils.showToast(filePickerActivity, "Invalid folder name");
        else           
        	FilePickerActivity.createFolder(filePickerActivity, folderName);
	}
}
