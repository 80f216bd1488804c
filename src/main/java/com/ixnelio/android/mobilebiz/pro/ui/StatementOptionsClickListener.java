/*
 * Options dialog handler. Item 0 opens statement customizing for the current customer and
 * statement settings, item 1 opens the default e-mail template for editing, and any other index
 * does nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class StatementOptionsClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementActivity activity;

	StatementOptionsClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			AppUtils.openStatementCustomize(activity, activity.customerId.longValue(),
					activity.statementSettings);
			dialog.dismiss();
			break;
		case 1:
			// A default template id of zero or less means there is no template, so the dialog is
			// closed and a toast is shown instead.
			if (activity.getDefaultTemplateId() > 0L) {
				AppUtils.openEmailTemplateEdit(activity, activity.getDefaultTemplateId());
				dialog.dismiss();
			} else {
				dialog.dismiss();
				AppUtils.showToast(activity,
						"No email template to edit.");
			}
			break;
		}
	}
}
