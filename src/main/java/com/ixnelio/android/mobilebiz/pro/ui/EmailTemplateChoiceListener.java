/*
 * List-item handler that passes the tapped position straight to selectTemplate, so positions must
 * match the order of the listed templates.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class EmailTemplateChoiceListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	EmailTemplateChoiceListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
				
		activity.selectTemplate(which);
		
	}

}
