/*
 * Dialog click listener whose onClick is empty; this class never reads the stored owner.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ExportNeutralListener implements DialogInterface.OnClickListener {
	
	final MBQBI owner;
	
	ExportNeutralListener(MBQBI owner) {
		this.owner = owner;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
