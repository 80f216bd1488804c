/*
 * Applies the row picked from a cursor-backed list dialog as the product's parent.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.database.Cursor;

final class ProductEditCursorListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;
	private final Cursor cursor;
	
	ProductEditCursorListener(final ProductEditActivity activity, final Cursor cursor) {
		this.activity = activity;
		this.cursor = cursor;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

        // The cursor must be moved to the clicked row first, because applyParent reads from the
        // cursor's current position.
        cursor.moveToPosition(which);
        
        activity.applyParent(cursor);
        
        dialog.dismiss();
	}
	
}
