/*
 * Click handler for a check box on the print totals screen that keeps it exclusive with another
 * box: checking the clicked box unchecks the paired one.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.CheckBox;

final class PrintTotalsCheckBoxListener implements android.view.View.OnClickListener {

	final PrintTotals totals;
	private final CheckBox checkBox;
	
	PrintTotalsCheckBoxListener(final PrintTotals totals, final CheckBox checkBox) {
		this.totals = totals;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View view) {
		CheckBox chk = (CheckBox) view;
        boolean checked = chk.isChecked();
        // Unchecking the clicked box leaves the paired box as it was.
        if (checked) {
        	checkBox.setChecked(false);
        }
	}

}
