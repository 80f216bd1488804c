/*
 * Copies the file at the product view screen's filePath to the activity's target file and saves a
 * URL that points to the copy.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;

final class ProductViewImportListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewImportListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		File targetFile = activity.getTargetFile() ;
		File sourceFile = new File(activity.filePath);
		// save runs only when the copy succeeds; a failed copy leaves everything unchanged and
		// shows no message.
		if (AppUtils.copyFile(sourceFile, targetFile)) {
			String targetUrl = AppUtils.toUrl(targetFile.getPath());
	    	activity.save(targetUrl);
		}
	}
	
}
