/*
 * Multi-choice handler that saves each checkbox toggle at once as a boolean preference: item 0
 * sets sales_showitem_btn and item 1 sets sales_scanitem_btn. Any other index is ignored.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ButtonVisibilityListener implements DialogInterface.OnMultiChoiceClickListener {

	final SalesViewActivity activity;

	ButtonVisibilityListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {

		SalesViewLineActivity lineTab;

		switch (which) {
		case 0:
			activity.preferences.edit().putBoolean("sales_showitem_btn", isChecked).commit();
			// The saleitems tab may not have been created yet, so the button refresh is skipped
			// when the lookup returns null; the preference is saved either way.
			lineTab = (SalesViewLineActivity) activity.getLocalActivityManager().getActivity("saleitems");
			if (lineTab != null) {
				lineTab.refreshButtons();
			}
			break;
		case 1:
			activity.preferences.edit().putBoolean("sales_scanitem_btn", isChecked).commit();
			lineTab = (SalesViewLineActivity) activity.getLocalActivityManager().getActivity("saleitems");
			if (lineTab != null) {
				lineTab.refreshButtons();
			}
			break;
		default:
			// Do nothing
			break;
		}
	}
}
