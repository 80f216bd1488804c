/*
 * Forwards the index of the clicked dialog list entry to the owner's selectExportItem, which
 * handles the choice.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ExportItemSelectListener implements DialogInterface.OnClickListener {
	
	final MBQBI owner;
	
	ExportItemSelectListener(MBQBI owner) {
		this.owner = owner;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		owner.selectExportItem(which);
	}
}
