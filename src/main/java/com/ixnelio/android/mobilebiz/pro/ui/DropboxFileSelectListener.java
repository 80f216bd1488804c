/*
 * When a file is picked from the dialog list, stores its index on the owner and builds the path as
 * folder plus "/" plus that file name, so "/docs" and "a.iif" give "/docs/a.iif". It then starts a
 * DropboxFileDownloadTask for that path.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DropboxFileSelectListener implements DialogInterface.OnClickListener {
	
	final MBQBI owner;
	
	DropboxFileSelectListener(MBQBI owner) {
		this.owner = owner;
	}
	
	@Override 
	public void onClick(DialogInterface diag, int which) {
		owner.selectedIndex = which;
		String pathFile = owner.dropboxFolder+"/"+owner.fileNames[owner.selectedIndex];
		new DropboxFileDownloadTask(owner, pathFile).execute(new Void[0]);
	}
}
