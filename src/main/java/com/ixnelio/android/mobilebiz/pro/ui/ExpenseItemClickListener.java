/*
 * Handles a pick from the item field's adapter. It reads the "itemid" text from the picked cursor
 * row and tags the field with both the adapter row id and that text. It then moves the caret past
 * the field's current text and asks the owner to refresh.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ExpenseItemClickListener implements OnItemClickListener 
{
	final ExpenseAddOptions expenseAddOptions;
	
	ExpenseItemClickListener(ExpenseAddOptions addOptions)
	{
		expenseAddOptions = addOptions;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Log.v("xxxxxx", "Position=" + position + "  ID=" + id);
        Cursor cursor = (Cursor) expenseAddOptions.itemField.getAdapter().getItem(position);
        String text = AppUtils.getCursorString(cursor, "itemid");
        // Both tags are set before refresh runs, so refresh already sees the chosen row id under
        // tag_id and the itemid text under tag_name.
        expenseAddOptions.itemField.setTag(R.id.tag_id, Long.valueOf(id));
        expenseAddOptions.itemField.setTag(R.id.tag_name, text);
        expenseAddOptions.itemField.setSelection(expenseAddOptions.itemField.getText().length());
        expenseAddOptions.refresh();
	}
}
