/*
 * Lists contacts, or only suppliers when type is 1, on top of a searchable list base that calls
 * loadCursor, searchCursor and createAdapter. The action extra picks one of two modes. Browse
 * mode has a list header, a context menu of row actions and a search view. Pick mode (action 5)
 * returns the tapped row's id as the "customer" result and finishes. Scroll position survives
 * pause and resume through listPosition, and survives recreation through saved state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenu;
import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * Contacts list activity.
 */
public class ContactsActivity extends BaseSearchableListActivity_
{

    /**
     * Contact type
     */
    private int  type;

    /**
     * Requested action; 5 means pick a customer
     */
    private int    action;

    /**
     * Side menu
     */
    private SideMenu listLoader;
    
    /**
     * Current position
     */
    private int listPosition    = 0;

    /**
     * Add a contact
     */
    private void addContact() {
        // The list's type is passed so a new record is created as the same kind.
        AppUtils.addContact(this, type);
    }

    private boolean isPickMode() {
        // Pick mode changes the layout, the options menu, the home button and what a row tap does.
        return action == 5;
    }

    @Override
    protected final Cursor searchCursor(String filter) {
        // Type 1 searches suppliers; every other value, including the default 0, searches the
        // customers, mirroring loadCursor.
        return (type == 1)
                ? customRecordDao.searchVendors(company, filter)
                : customRecordDao.queryCustomers(company, filter);
    }

    @Override
    protected final CursorAdapter createAdapter() {

        // Two cursor columns are bound to text1 and text2, and ContactsRowBinder decides how each
        // value is rendered.
        String  columns[]  = new String[] {
                "entityid", "iscompany"
        };
        SimpleCursorAdapter adapter   = new SimpleCursorAdapter(this, R.layout.list_item_contacts,
                listCursor, columns, new int[] {
                        R.id.text1, R.id.text2
                });

        adapter.setViewBinder(new ContactsRowBinder(this));

        return adapter;
    }

    @Override
    protected final Cursor loadCursor() {
        return (type == 1)
                ? customRecordDao.searchVendors(company, null)
                : customRecordDao.queryCustomers(company, null);
    }

    protected final void onNewRecordRequested() {
        addContact();
    }

    /**
     * Request code 1 comes from the contact picker opened by onNewClick and menu_add_search. A
     * returned "contact" id above 0, such as 42, is passed up as "customer" 42 and the screen
     * finishes; a missing extra reads as 0.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        // Contact returned?
        long addedId = 0;

        switch (reqCode) {

        case 1:

            // Get back contact
            if (data != null) {
                addedId = data.getLongExtra("contact", 0);

                if (addedId > 0l) {
                    Intent result = new Intent();
                    result.putExtra("customer", addedId);
                    setResult(RESULT_OK, result);
                    finish();
                    break;
                }
            }

            // Nothing picked: refresh the list

        default:
            // Any other request code, and code 1 with nothing returned, falls through to here and
            // reloads the list.
            refreshList();
        }
    }

    @Override
    public void onAddClick(View view) {
        addContact();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean         rc  = false;
        // info.id is the row id of the long-pressed item, which every case below uses as the
        // contact id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {

        case R.id.menu_delete:

            // Delete
            try {
                // A failure thrown as AppContextHolder is shown as a toast. Either way the list is
                // reloaded and the options menu rebuilt.
                customRecordDao.deleteCustomer(info.id);
            }
            catch(AppContextHolder e) {
                AppUtils.showToast(this, e.getMessage());
            }

            refreshList();
            invalidateOptionsMenu();

            rc = true;
            break;

        case R.id.menu_edit:

            // Edit contact
            AppUtils.openContactEditor(this, ((AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo()).id, type);
            rc = true;
            break;

        // Quote, sales order, cash sale and invoice all open a new document for the pressed row's
        // id.
        case R.id.menu_add_quote:

            // Open estimate
            AppUtils.openEstimateForCustomer(this,info.id);
            rc = true;
            break;

        case R.id.menu_add_salesorder:

            // Open sales order
            AppUtils.openSalesOrderForCustomer(this,info.id);
            rc = true;
            break;

        case R.id.menu_add_cashsale:

            // Open cashsale
            AppUtils.openCashSaleForCustomer(this,info.id);
            rc = true;
            break;

        case R.id.menu_add_invoice:

            // Open invoice
            AppUtils.openInvoiceForCustomer(this,info.id);
            rc = true;
            break;

        default:
            // Ids not handled here go to the superclass, whose answer is returned.
            rc = super.onContextItemSelected(item);
        }

        return rc;
    }

    /**
     * Create the screen
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Screen setup
        Screens.applyTheme(this);

        super.onCreate(savedInstanceState);
        
        // Restores the position written in onSaveInstanceState; the "currentPostion" key must
        // match in both places.
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt("currentPostion");
       }

        // Params
        Bundle extras = getIntent().getExtras();

        action        = (extras != null) ? extras.getInt("action") : 0;
        // Without extras, type keeps its field value 0, so all contacts are listed.
        type          = (extras != null) ? extras.getInt("type") : type;

        // Layout
        if (isPickMode()) {
            // Pick mode gets its own layout and an up arrow, and skips the context menu and list
            // header.
            setContentView(R.layout.activity_contact_pick);
            
            com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            setTitle("Select customer");
        }
        else {
        	com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
        	actionBar.setDisplayHomeAsUpEnabled(false);
        	actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));
            setContentView(R.layout.activity_contact_list);
            setTitle(R.string.title_contacts);
            registerForContextMenu(getListView());
            // The header occupies list position 0, which is why onCreateContextMenu ignores that
            // position.
            addListHeader();
        }

        initList();

        // Fast scrolling
        getListView().setFastScrollEnabled(true);

        // Side menu
        listLoader = AppUtils.attachSideMenu(this, Integer.valueOf(12));
    }

    /**
     * Create contextual menu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {

        super.onCreateContextMenu(menu, v, menuInfo);

        // Set title
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        // Only real rows (position above 0) get the action menu, and never in pick mode.
        if (info.position > 0 && !isPickMode()) {
            menu.setHeaderTitle("Actions");
            getMenuInflater().inflate(R.menu.ctx_list_customers, menu);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	    	
    	if (!isPickMode())
    	{
	    	// The search view is built on the action bar's themed context, and its query text goes
	    	// to ContactsSearchListener.
	    	com.actionbarsherlock.widget.SearchView searchView = new com.actionbarsherlock.widget.SearchView(getSupportActionBar().getThemedContext());
	        searchView.setQueryHint("Type to search ..");
	        searchView.setOnQueryTextListener(new ContactsSearchListener(this));
	        // 1 << 1 | 1 << 3 is SHOW_AS_ACTION_ALWAYS with SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW (2
	        // | 8 = 10), so the icon stays on the bar and expands into the field.
	        menu.add("Search")
	        .setIcon(R.drawable.actbar_action_search)
	        .setActionView(searchView).setShowAsAction(1 << 1 | 1 << 3);
    	}
    	
    	// Pick mode inflates the smaller search menu instead of the full list menu.
    	getSupportMenuInflater().inflate( isPickMode() ? R.menu.option_list_customer_search :  R.menu.option_list_customer , menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onListClick(View view) {
        AppUtils.openListsMenu(this);
        finish();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (isPickMode()) {
            Intent result = new Intent();
            result.putExtra("customer", id);
            setResult(RESULT_OK, result);
            finish();
        }
        else {

            // View contact
            AppUtils.openContactView(this, id, type, null);
        }
    }

    public void onNewClick(View view) {
        // Request code 1 is the one onActivityResult checks for a returned contact.
        AppUtils.openContactPicker(this, type, Integer.valueOf(1));
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

        // rc stays true for every handled id; only the default case takes the superclass answer.
        boolean rc = true;

        switch (item.getItemId()) {
            
        // In pick mode, home just closes the screen, giving the caller no result.
        case android.R.id.home:
			// Pick mode just closes the screen
			if (isPickMode())
			{
				finish();
			}
			else
			{
				AppUtils.openHomeScreen(this);
			}
			break;
			
		case R.id.menu_add:
	    	AppUtils.addContact(this, type);
	    	break;
			
		case R.id.menu_import:
	    	AppUtils.openCsvImportItems(this);
	    	break;
	    	
	    case R.id.menu_add_search:
	    	AppUtils.openContactPicker(this, type, Integer.valueOf(1));
	    	break;
	    
        case R.id.menu_export:
        	AppUtils.openCsvExport(this, "customer", filterText);
        	break;
        	
        default:
            rc = super.onOptionsItemSelected(item);
        }

        return rc;
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// The first visible row is recorded on every pause, so onResume and saved state always
    	// have the latest scroll position.
    	listPosition = getListView().getFirstVisiblePosition();
    }
    
    @Override
    protected void onResume() {
    	try 
    	{
    		// Any exception from either call, including super.onResume, is caught and ignored.
    		super.onResume();
    		getListView().setSelection(listPosition);
    	}catch (Exception e) { 
    		// Do nothing
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPostion", listPosition);
    }
    
    @Override
    public boolean onSearchRequested() {

        Bundle appData = new Bundle();
        // The "context" value of "contacts" in the app data travels with the search request.
        // Passing null and false starts search with no initial query and not as a global search.
        appData.putString("context", "contacts");

        // Go
        startSearch(null, false, appData, false);

        return true;
    }
}
