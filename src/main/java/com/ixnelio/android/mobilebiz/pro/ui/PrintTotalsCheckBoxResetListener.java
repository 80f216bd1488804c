/*
 * Makes two check boxes on the print totals screen mutually exclusive: when the clicked box
 * becomes checked, the box given at construction is cleared.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.CheckBox;

final class PrintTotalsCheckBoxResetListener implements android.view.View.OnClickListener {

	final PrintTotals totals;
	private final CheckBox checkBox;
	
	PrintTotalsCheckBoxResetListener(final PrintTotals totals, final CheckBox checkBox) {
		this.totals = totals;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View view) {
		CheckBox chk = (CheckBox) view;
        boolean checked = chk.isChecked();
        // If the clicked box ends up unchecked, nothing changes.
        if (checked) {
        	checkBox.setChecked(false);
        }
	}

}
