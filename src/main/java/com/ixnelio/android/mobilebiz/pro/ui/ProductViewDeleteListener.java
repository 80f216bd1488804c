/*
 * Deletes the current product by its item code when confirmed, then reports the outcome with a
 * toast.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.DataException;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ProductViewDeleteListener implements android.content.DialogInterface.OnClickListener {

	final ProductViewActivity activity;
	
	ProductViewDeleteListener(final ProductViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
            
			// On success the products list is opened; a false return only shows a failure toast
			// and stays on this screen.
			if (activity.db.deleteItem(activity.itemCode)) {
				
				AppUtils.showToast((Context) activity, "Item was deleted");
				AppUtils.openProducts(activity);
			}
			else {
				AppUtils.showToast((Context) activity, "Failed to delete item");
			}
            
        } catch (final DataException ex) {
            // A DataException thrown by deleteItem is caught here and shown as a separate
            // cannot-delete message.
            AppUtils.showToast((Context) activity, "Cannot delete item.");
        }
	}
	
}
