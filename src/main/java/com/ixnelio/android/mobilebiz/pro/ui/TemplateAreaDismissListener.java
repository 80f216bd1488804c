/*
 * Button handler for the template area dialog that does nothing, so the dialog just closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TemplateAreaDismissListener implements DialogInterface.OnClickListener {
	TemplateAreaDismissListener(OtherTemplateAreas form){
		this.form = form;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
	
	final OtherTemplateAreas form;
}
