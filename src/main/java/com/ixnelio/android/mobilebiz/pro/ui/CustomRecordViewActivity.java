/*
 * Builds a two-tab screen for one custom record. The "fields" tab hosts a child activity that
 * receives the record id under the "customrecord" extra. The "info" tab shows a layout section
 * filled from a single database lookup of that record. The intent supplies the record id, an
 * action code and an optional tab tag; when the tag is not blank, it picks which tab is shown
 * first, once both tabs exist. The options menu adds an edit entry that opens the record editor
 * for the same id.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseTabActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

/**
 * Shows a custom record with a tab for its fields and a tab for its details.
 */
public class CustomRecordViewActivity extends BaseTabActivity {
	
	private int action;
	private long recordId;
	private String tab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_customrecord_view);
	    
	    // Parse the incoming parameters out of our intent	
	    Bundle extras = getIntent().getExtras();
	    if(extras != null) {
	    	action = extras.getInt("action");
	        recordId = extras.getLong("id");
	        tab = extras.getString("tab");
	    }
	    
	    
	    TabHost tabHost = getTabHost();

	    // Tab listing the record's fields
	    Intent fieldListIntent = new Intent(this, CustomRecordFieldsActivity.class);
	    // The clear-top flag asks the system to clear any activities above an existing instance of
	    // the field list instead of stacking another one.
	    fieldListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    fieldListIntent.putExtra("customrecord", recordId);
	    
	    tabHost.addTab(tabHost.newTabSpec("fields")
	            .setIndicator(createTabIndicator(R.string.customrecord_tab_fields))
	            .setContent(fieldListIntent));
	    
	    /* Information tab */
	    TabHost tabHost2 = getTabHost();
	    tabHost2.addTab(tabHost2.newTabSpec("info")
	    		.setIndicator(createTabIndicator(R.string.customrecord_tab_info))
	    		.setContent(R.id.customrecord_details));
	    
	    
	    /* Setup general details tab */
	    Cursor info = customRecordDao.getCustomRecord(recordId);
	    
	    // Details are filled only when the lookup returns a row; otherwise the info tab keeps the
	    // text its layout defines.
	    if (info.moveToFirst()) {
	    	String desc = AppUtils.getCursorString(info, "cr_desc");
	    	String externalid = AppUtils.getCursorString(info, "cr_extid");
	    	String nameid = AppUtils.getCursorString(info, "cr_nameid");
	    	String name = AppUtils.getCursorString(info, "cr_name");
	    	
	    	TextView nameTextView = (TextView) findViewById(R.id.cr_name);
	    	TextView nameIdTextView = (TextView) findViewById(R.id.cr_nameid);
	    	TextView descriptionTextView = (TextView) findViewById(R.id.cr_description);
	    	
	    	nameTextView.setText(name);
	    	descriptionTextView.setText(desc);
	    	nameIdTextView.setText(nameid);
	    	
	    	// format the date
			Calendar d1 = AppUtils.readCalendar(info, "lastupdated");
			Calendar d2 = AppUtils.readCalendar(info, "datecreated");
			String lastupdated = "";
			String datecreated = "";
			
			// Either timestamp may be missing, and its label then shows an empty string instead of
			// a formatted date.
			if (d1 != null) {
				lastupdated = AppUtils.formatDate(settings, d1.getTime());	
			}
			if (d2 != null) {
				datecreated = AppUtils.formatDate(settings, d2.getTime());
			}
	    	TextView internalid = (TextView)findViewById(R.id.system_internalid);
	    	TextView externalID = (TextView)findViewById(R.id.system_externalid);
	    	TextView lastUpdated = (TextView)findViewById(R.id.system_lastupdated);
	    	TextView datecreatedValue = (TextView)findViewById(R.id.system_datecreated);
	    	
	    	// The internal id shown is the one from the intent, concatenated with an empty string
	    	// to turn it into text.
	    	internalid.setText(recordId + "");
	    	externalID.setText(externalid);
	    	lastUpdated.setText(lastupdated);
	    	datecreatedValue.setText(datecreated);
	    }
	    info.close();
	    

	    // Show the current focused tab in this activity
	    if (AppUtils.isNotBlank(tab)) {
	    	// This runs after both tabs are added, because a tag can only be selected once its tab
	    	// exists.
	    	getTabHost().setCurrentTabByTag(tab);
	    }
	    
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The superclass result is returned after the menu resource is inflated, so its decision
    	// on whether to show the menu is kept.
    	boolean result = super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_view_customer, menu);
        return result;
    }
	
	/**
	 * Opens the lists menu and finishes this activity, so going back does not return to this
	 * record.
	 */
	public void onListClick(View view) {
		AppUtils.openListsMenu(this);
	    finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
        switch (item.getItemId()) {
            case R.id.menu_edit: {
            	// Open the editor for this record
	        	AppUtils.openCustomRecordEdit(this, recordId);
            	result =  true;
            	break;
            }
            default: {
            	result = super.onOptionsItemSelected(item);
            	break;
            }
        }
        return result;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
