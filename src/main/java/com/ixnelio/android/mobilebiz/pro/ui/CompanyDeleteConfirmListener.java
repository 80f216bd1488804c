/*
 * Deletes the company whose id is held in CompaniesActivity.deleteId once the user confirms. It
 * shows a toast with the outcome and reloads the list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CompanyDeleteConfirmListener implements DialogInterface.OnClickListener {
	final CompaniesActivity activity;
	
	CompanyDeleteConfirmListener(CompaniesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean deleted = false;
		try {
			// An AppContextHolder thrown here leaves deleted false, so the failure toast is shown.
			// The list is refreshed in every case.
			deleted = activity.db.deleteCompany(activity.deleteId, true);
		} catch (AppContextHolder e) {
		}
		
		String message = "Failed to delete the company";	
		if (deleted) {
			message = "Company was deleted";
		}
		AppUtils.showToast(activity, message);
		activity.refreshList();
	}
}
