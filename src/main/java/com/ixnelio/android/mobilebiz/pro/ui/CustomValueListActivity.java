/*
 * Lists the custom fields of one custom type for the session's company. Filter modes 1, 2 and 3
 * come from the all, activated and inactivated menu entries; they map to null, true and false for
 * the DAO query and are kept across recreation. Both loadCursor and searchCursor store their
 * result in listCursor, which the adapter and the context-menu actions read. Tapping a row edits
 * that field's value for the given record when a record type was passed, and edits the field
 * definition otherwise. The context menu moves, applies, activates or deactivates a field and then
 * refreshes the list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * List of custom fields for entities (customer, item, project etc.)
 */
public class CustomValueListActivity extends 
	BaseSearchableListActivity_ {
	
	String recordType;
	private int customType;
	long recordId;
	/**
	 * Mode 1 means no filter; modes 2 and 3 pass true and false to the query.
	 */
	private int filterMode = 1;
	
	private void openNewValueEditor() {
		// The record type is passed as a one-element array, with 0L and 1 as fixed remaining
		// arguments.
		AppUtils.openNewCustomField(this, customType, 0L, 
				new String[] { recordType }, 1);
		
	}
	@Override
    protected final Cursor searchCursor(String constraint) {
        // Uses the same mapping as loadCursor plus the search constraint; any mode other than 2 or
        // 3 leaves the filter null.
        Boolean filterValue = null;
        if (filterMode == 2) {
        	filterValue = true;
        }
        if (filterMode == 3) {
        	filterValue =  false;
        }
        
        // Assigning listCursor keeps it on the rows the adapter shows, which onContextItemSelected
        // and onCreate rely on.
        listCursor = customRecordDao.queryCustomFields(
        		customType, 
        		session.getCompanyId(), filterValue, constraint);
        
        return listCursor;
    }

	@Override
    protected final CursorAdapter createAdapter() {
        final String[] from = new String[] { 
        		"cf_name", 
        		"cf_desc",
        		"cac_position"
        };
        // The three columns map in order onto the three text views of each row.
        final int[] to = new int[] { R.id.text1, R.id.text2, R.id.text3 };
        return new CustomValueCursorAdapter(this, this, listCursor, from, to);
    }
	@Override
    protected final Cursor loadCursor() {
        Boolean filterValue = null;
        if (filterMode == 2) {
        	filterValue = true;
        }
        if (filterMode == 3) {
        	filterValue =  false;
        }

        listCursor = customRecordDao.queryCustomFields(
        		customType, 
        		session.getCompanyId(), filterValue, null);
        
        return listCursor;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onAddMoreClick(View view) {
		openNewValueEditor();
	    
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		switch(menuItem.getItemId()) {
			case R.id.menu_edit: {
				// Every action uses the row id from the menu info, and the edit case also moves
				// the cursor to the chosen row.
				listCursor.moveToPosition(menuInfo.position);
				AppUtils.openCustomFieldEdit(this, menuInfo.id, customType, 0L);
				return true;
			}
			
			case R.id.menu_moveup: {
				customRecordDao.moveCustomField(
						menuInfo.id, 
						customType, 
						true, 
						session.getCompanyId());
				// Each change goes straight through the DAO, and refreshList is called afterwards
				// so the list reflects the new order or state.
				refreshList();
				return true;
			}
			case R.id.menu_movedown: {
				customRecordDao.moveCustomField(
						menuInfo.id, 
						customType, 
						false, 
						session.getCompanyId());
				refreshList();
				return true;
			}
			case R.id.menu_applytocompany: {
				customRecordDao.setCustomFieldApplied(
						menuInfo.id, 
						session.getCompanyId(), 
						true);
				refreshList();
				return true;
			}
			case R.id.menu_dont_applytocompany: {
				customRecordDao.setCustomFieldApplied(
						menuInfo.id, 
						session.getCompanyId(), 
						false);
				refreshList();
				return true;
			}
			case R.id.menu_deactivate: {
				customRecordDao.deactivateCustomField(
						session.getCompanyId(), 
						menuInfo.id);
				refreshList();
				return true;
			}
			case R.id.menu_activate: {
				customRecordDao.activateCustomField(
						session.getCompanyId(),
						menuInfo.id);
				refreshList();
				return true;
			}
	
		}
		return super.onContextItemSelected(menuItem);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it is in place before any view is
		// created.
		Screens.applyTheme(this);
		
		super.onCreate(savedInstanceState);
	    
		// Parse the incoming parameters out of our intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			customType = extras.getInt("customtype");	
			recordId = extras.getLong("recordid");
			recordType = extras.getString("recordtype");
		}
		if (savedInstanceState != null) {
			// look up saved filter state here
	        filterMode = savedInstanceState.getInt("filter_active");
		}
		setContentView(R.layout.activity_customvalue_list);
		registerForContextMenu(getListView());
        
        //
        // Prepare Action Bar
        // 
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        
        // The empty-list check at the end of onCreate reads listCursor, so it has to come after
        // initList.
        initList();
        String description = "";
		// Any type without a case here, such as 5, leaves the subtitle empty.
		switch(customType) {
			case 1: {
				description = getString(R.string.list_custom_body_fields);
				break;
			}
				
			case 2: {
				description = getString(R.string.list_custom_column_fields);
				break;
			}
				
			case 3: {
				description = getString(R.string.list_custom_entity_fields);
				break;
			}
				
			case 4: {
				description = getString(R.string.list_custom_item_fields);
				break;
			}
				
			case 6: {
				description = getString(R.string.list_custom_project_fields);
				break;
			}
				
			case 7: {
				description = getString(R.string.list_custom_company_fields);
				break;
			}
				
		}
		
		setTitle("Custom");
		actionBar.setSubtitle(description);
        
        LinearLayout list = (LinearLayout) findViewById(R.id.subheader);
		// The subheader is hidden when the first load returns no rows.
		if (listCursor.getCount() == 0){
			list.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle("Actions");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ctx_list_customvalues, menu);
		Cursor data = (Cursor) getListAdapter().getItem(info.position);
		// Only one of activate and deactivate is visible, chosen by the row's isinactive column.
		// Likewise only one of the two apply entries is visible, chosen by asking the DAO whether
		// the field applies to the company.
		if (AppUtils.getBooleanColumn(data, "isinactive")) {
			AppUtils.setMenuItemVisible(menu, R.id.menu_deactivate, false);
			AppUtils.setMenuItemVisible(menu, R.id.menu_activate, true);
		}else {
			AppUtils.setMenuItemVisible(menu, R.id.menu_deactivate, true);
			AppUtils.setMenuItemVisible(menu, R.id.menu_activate, false);
		}
		if(customRecordDao.isCustomFieldApplied(
				info.id, 
				session.getCompanyId())) {
			AppUtils.setMenuItemVisible(menu, R.id.menu_dont_applytocompany, true);
			AppUtils.setMenuItemVisible(menu, R.id.menu_applytocompany, false);
		}else {
			AppUtils.setMenuItemVisible(menu, R.id.menu_dont_applytocompany, false);
			AppUtils.setMenuItemVisible(menu, R.id.menu_applytocompany, true);
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.option_list_customvalues, menu);
		return true;
	}
	
	public void onHelpClick(View view) {
		AppUtils.openManualPage(this, "customization");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// With a record type, the tap edits this field's value for the given record; without one,
		// it opens the field definition editor.
		if (AppUtils.isNotBlank(recordType))
			AppUtils.openCustomValueEdit(this, id, recordId, recordType);
		else
			AppUtils.openCustomFieldEdit(this, id, customType, 0L);	    
	}
	

	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// result starts true so every handled case reports the item as consumed; only the default
		// case defers to the superclass.
		boolean result = true;
	    switch (item.getItemId()) { 
            case android.R.id.home: {
            	finish();
            	break;
            }
            case R.id.menu_cancel: {
            	onCancelClick(null);
            	break;
            }
        	case R.id.menu_add: {
				openNewValueEditor();
        		break;
        	}
     		case R.id.menu_filter_all: {
             	// The new mode takes effect through refreshList, and onSaveInstanceState keeps it
             	// across recreation.
             	filterMode = 1;
             	refreshList();
        		break;
        	}
        	case R.id.menu_filter_activated: {
             	filterMode = 2;
             	refreshList();
        		break;
        	}
        	case R.id.menu_filter_inactivated: {
             	filterMode = 3;
             	refreshList();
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
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putInt("filter_active", filterMode);
    }
}
