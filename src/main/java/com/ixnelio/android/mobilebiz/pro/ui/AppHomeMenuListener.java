/*
 * Routes a pick from the dashboard's new-document menu to the matching AppUtils opener. Index 0
 * opens an estimate, 1 a sales order, 2 a cash sale and 3 an invoice.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class AppHomeMenuListener implements DialogInterface.OnClickListener {
	final DashboardActivity home;
	
	AppHomeMenuListener(DashboardActivity home) {
		this.home = home;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The cases follow the order of the menu entries, so reordering the menu means reordering
		// these cases. Any other index does nothing.
		switch (which) {
		case 0:
			AppUtils.openNewEstimate(home);
			break;
		case 1:
			AppUtils.openNewSalesOrder(home);
			break;
		case 2:
			AppUtils.openNewCashSale(home);
			break;
		case 3:
			AppUtils.openNewInvoice(home);
			break;
		}
	}

}
