/*
 * The "fields" tab of CustomRecordViewActivity: lists the fields of one custom record (the custom
 * fields whose cf_parent is the record id passed as extra "customrecord") with their names and
 * descriptions, in field position order.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;

public class CustomRecordFieldsActivity extends BaseSimpleListActivity {

	private long recordId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			recordId = extras.getLong("customrecord");
		}

		Cursor fields = db.getCustomFields(recordId);
		startManagingCursor(fields);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, fields,
				new String[] { "cf_name", "cf_desc" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
