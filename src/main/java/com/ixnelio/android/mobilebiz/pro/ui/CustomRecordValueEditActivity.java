/*
 * Reads a type id, a record id and an action code from the launching intent. It then queries the
 * custom fields defined for that type and walks every row of the result, reading each field's id,
 * default value, description, name and field type, and finally closes the cursor.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * Activity for editing individual custom field.
 */
public class CustomRecordValueEditActivity extends BaseActivity {
	
	private long typeId;
	private long recordId;
	private int action;
	private static String fieldTag = "valuefld";
    
    private View.OnClickListener clickListener =  new CustomRecordValueNoopClickListener(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	        
	    
		// Parse the incoming parameters out of our intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			typeId = extras.getLong("typeid");
			recordId = extras.getLong("id");
			action = extras.getInt("action");
		}

		
		// When the intent carries no extras, typeId keeps its default of zero, and that value is
		// what gets queried.
		Cursor customFields = dao.getCustomFields(typeId);
		if(customFields.moveToFirst()){
			
			View contentBlock = findViewById(R.id.cfv_content_block);
			
			
			for(int curr=0; curr < customFields.getCount(); curr++){
				customFields.moveToPosition(curr);
				
				String id = AppUtils.getCursorString(customFields, "_id");
				String defaultValue = AppUtils.getCursorString(customFields, "cf_defvalue");
				String description = AppUtils.getCursorString(customFields, "cf_desc");
				String name = AppUtils.getCursorString(customFields, "cf_name");
				int fieldType = AppUtils.getIntColumn(customFields, "cf_type");
				
			}
			
		}
	
		// The cursor is closed whether or not it had any rows.
		customFields.close();
	}
}
