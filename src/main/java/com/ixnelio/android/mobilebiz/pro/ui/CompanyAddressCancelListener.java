/*
 * Dialog click listener tied to a CompanyAddressActivity, which the constructor stores in a final
 * field for the listener's whole lifetime.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CompanyAddressCancelListener implements DialogInterface.OnClickListener {
	final CompanyAddressActivity activity;
	
	CompanyAddressCancelListener(CompanyAddressActivity companyAddressActivity) {
		this.activity = companyAddressActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
