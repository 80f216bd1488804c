/*
 * Cancel button handler for the template area dialog; it does nothing, so the dialog just closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TemplateAreaCancelListener implements DialogInterface.OnClickListener {
	TemplateAreaCancelListener(OtherTemplateAreas form) {
		this.form = form;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
	
	final OtherTemplateAreas form;
}
