/*
 * Shows one contact record from customRecordDao in a tab host. The first tab is the inline details
 * panel, and the other tabs host child activities for sales, payments, projects and notes.
 * onCreate reads the intent extras, loads the record, settles entityType from the customer and
 * vendor flags, fills the views, and then builds the tabs and title from that type. Menus go
 * through the wrapped ActionBarSherlock delegate, so the native callbacks forward to the Sherlock
 * overloads. There, numeric item ids link the items built in onCreateOptionsMenu to the branches
 * of onOptionsItemSelected. The contact id, type and phone contact id set in onCreate are read by
 * every later handler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseTabActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Contact view activity.
 */
public class ContactViewActivity extends BaseTabActivity  implements ActionBarSherlock.OnCreateOptionsMenuListener, ActionBarSherlock.OnOptionsItemSelectedListener
{

    /**
     * The delegate wraps this activity and handles the content view, action bar and menus. Because
     * the class implements the Sherlock listener interfaces, its dispatch calls land in this
     * class's Sherlock overloads.
     */
    ActionBarSherlock sherlock = ActionBarSherlock.wrap(this);
    
    /**
     * Contact ID
     */
    private long   contactId;

    /**
     * Initial tab to open
     */
    private String initialTab;

    /**
     * Customer or vendor?
     */
    private int    entityType;

    /**
     * ID of the linked phone contact
     */
    private String phoneContactId;

    /**
     * Both flags come from the record. When both are true, entityType keeps the value from the
     * intent and the menu offers the two switch items.
     */
    private boolean isCustomer;
    private boolean isVendor;
    
    /**
     * Display name of the contact
     */
    private String entityId;
    
    /**
     * Requested action
     */
    private int         action;

    /**
     * Request code 1 matches the value passed last to openNoteEditor from the Add notes item. On
     * success the notes tab is brought forward so the new note is in view.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {

        case 1:

            // Add note
            if (reqCode == 1 && resultCode == RESULT_OK) {
                getTabHost().setCurrentTabByTag("notes");
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Theme
        Screens.applyTheme(this);

        super.onCreate(savedInstanceState);
        
        // Toolbar
        sherlock.setContentView(R.layout.activity_contact_view);
        com.actionbarsherlock.app.ActionBar actionBar = sherlock.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

        // Without extras every field keeps its default, so contactId 0 is looked up and entityType
        // starts at 0.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            action = extras.getInt("action");
            contactId = extras.getLong("contact");
            entityType = extras.getInt("type");
            // The type extra only seeds entityType, which the record's flags may override below.
            // The tab extra is a tab tag, applied only after every tab has been added.
            initialTab = extras.getString("tab");
        }
        
        // Tab setup
        TabHost th = getTabHost();

        // Customer details
        th.addTab(th
                .newTabSpec("info")
                .setIndicator(createTabIndicator(R.string.customer_tab_info))
                .setContent(R.id.customerview_details));

        // Read customer
        Cursor cur = customRecordDao.getCustomerDetails(contactId);

        // An empty cursor means no record with this id. finish() does not return from onCreate, so
        // the title, tabs and side menu after the if/else are still set up using the intent's
        // type.
        if (!cur.moveToFirst()) {
            AppUtils.showToast(this, "Customer does not exist.");
            cur.close();
            finish();
        }
        else {

            // Customer or vendor?
        	entityId = AppUtils.getCursorString(cur, "entityid");
            boolean iscompany        = AppUtils.getBooleanColumn(cur, "iscompany");
            String type                    = "";
            isCustomer               = AppUtils.getBooleanColumn(cur, "iscustomer");
            isVendor                 = AppUtils.getBooleanColumn(cur, "isvendor");

            // Translate type
            if (isCustomer) {
                type += getString(R.string.customer);
            }

            if (isVendor) {
                // The label is joined from the flags: both set gives the customer text, " / ",
                // then the vendor text; neither set leaves the label empty.
                type += (AppUtils.isNotBlank(type) ? " / " : "") + getString(R.string.vendor);
            }

            // Supplier?
            if (!isCustomer && isVendor) {
                // A vendor-only record forces 1 (supplier) and a customer-only record forces 2
                // (customer). With both flags or neither, the intent value stands: for example,
                // both flags with type 1 in the intent gives a supplier view.
                entityType = 1;
            }

            if (isCustomer && !isVendor) {
                entityType = 2;
            }

            // Name and kind
            TextView entityName 	= (TextView) findViewById(R.id.customerview_name);
            TextView companyPerson 	= (TextView) findViewById(R.id.customerview_iscompany);
            
            entityName.setText(entityId);
            companyPerson.setText(iscompany ? "Company" : "Individual");
            
            boolean taxable      = AppUtils.getBooleanColumn(cur, "istaxable");
            String  taxCode            = AppUtils.getCursorString(cur, "name");
            // This is the id of the linked entry in the device contacts provider, later used by
            // onPhoneContactClick. When it is blank, the button that would open it is hidden.
            phoneContactId       = AppUtils.getCursorString(cur, "contactid");

            if (AppUtils.isBlank(phoneContactId)) {
                AppUtils.setViewVisible(this, R.id.customerview_phonecontactbtn, false);
            }

            String externalId     = AppUtils.getCursorString(cur, "entityexternalid");
            String emailAddress   = AppUtils.getCursorString(cur, "email");
            String phoneNo        = AppUtils.getCursorString(cur, "phone");
            String billAddress    = AppUtils.getCursorString(cur, "billto");
            Calendar lastUpdated  = AppUtils.readCalendar(cur, "lastupdated");
            Calendar dateCreated  = AppUtils.readCalendar(cur, "datecreated");

            // A missing date shows as empty text instead of reaching getTime on null.
            String lastUpdatedStr = (lastUpdated != null) ? AppUtils.formatDate(company, lastUpdated.getTime()) : "";
            String dateCreatedStr = (dateCreated != null) ? AppUtils.formatDate(company, dateCreated.getTime()) : "";

            String priceLevel     = AppUtils.getCursorString(cur, "pl_name");
            double priceLevelPct  = AppUtils.getDoubleColumn(cur, "pl_pct");
            // A level named "Retail" at 10 percent shows as "Retail", two spaces, the formatted 10
            // and "%".
            String priceLevelStr  = priceLevel + "  " + AppUtils.formatAmount2(priceLevelPct) + "%";
            String terms          = AppUtils.getCursorString(cur, "termdays");
            // A blank value shows the not-set text, "0" shows "Same day" and "30" shows "30" plus
            // the days text. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            String termsDesc      = AppUtils.isBlank(terms) ? getString(R.string.notset)
                                     : (Integer.parseInt(terms) == 0) ? "Same day" : terms + " " + getString(R.string.days);

            TextView contactName 		= (TextView) findViewById(R.id.customerview_address);
            // The workPhone variable holds the taxable view and receives taxableDesc below, and
            // contactName receives the bill-to address.
            TextView workPhone 			= (TextView) findViewById(R.id.customerview_taxable);
            TextView phoneNumber 		= (TextView) findViewById(R.id.customerview_phoneno);
            TextView emailAdd			= (TextView) findViewById(R.id.customerview_email);
            TextView priceLvl  			= (TextView) findViewById(R.id.customerview_pricelevel);
            TextView paymentTerm 		= (TextView) findViewById(R.id.customerview_terms);
            TextView intID 				= (TextView) findViewById(R.id.system_internalid);
            TextView extID 				= (TextView) findViewById(R.id.system_externalid);
            TextView lastUpd 			= (TextView) findViewById(R.id.system_lastupdated);
            TextView dateCrt 			= (TextView) findViewById(R.id.system_datecreated);
            TextView conType			= (TextView) findViewById(R.id.customerview_type);
            // A blank address shows "None"; otherwise surrounding whitespace is trimmed.
            contactName.setText(AppUtils.isBlank(billAddress) ? "None" : AppUtils.trimToEmpty(billAddress));
            String taxableDesc = getString(R.string.no);
            if (taxable) {
            	String yes = getString(R.string.yes);
            	// Taxable with tax code "GST" gives the yes text plus " (GST)", taxable with no
            	// code gives the yes text alone, and not taxable keeps the no text.
            	taxableDesc = yes + (AppUtils.isNotBlank(taxCode) ? " (" + AppUtils.trimToEmpty(taxCode) + ")" : "");
            }
            workPhone.setText(taxableDesc);
            phoneNumber.setText(AppUtils.isBlank(phoneNo) ? "None" : phoneNo);
            emailAdd.setText(AppUtils.isBlank(emailAddress) ? "None" : emailAddress);
            priceLvl.setText(priceLevelStr);
            paymentTerm.setText(termsDesc);
            intID.setText(contactId + "");
            extID.setText(externalId);
            lastUpd.setText(lastUpdatedStr);
            dateCrt.setText(dateCreatedStr);
            conType.setText(type);
            
            // Suppliers have no tax, price level or terms rows
            if (entityType == 1)
            {
            	// Tax, price level and terms rows are hidden for suppliers only; customers and
            	// other types keep them.
            	AppUtils.setViewVisible(this, R.id.customerview_taxable_row, false);
            	AppUtils.setViewVisible(this, R.id.customerview_pricelevel_row, false);
            	AppUtils.setViewVisible(this, R.id.customerview_terms_row, false);
            }
            
            // Custom fields
            AppUtils.showCustomFields(this, contactId, "customer", 3, customRecordDao, amountFormat);
        }
        
        // Title
        com.actionbarsherlock.app.ActionBar ab = sherlock.getActionBar();
        ab.setHomeButtonEnabled(true);
        
        // The title follows the final entityType. Any value other than 1 or 2, such as 0 when no
        // type extra was sent, gets the generic contact title.
        if (entityType == 2)
        {
        	ab.setTitle(R.string.title_customer);
        }
        else if (entityType == 1)
        {
        	ab.setTitle(R.string.title_supplier);
        }
        else
        {
        	ab.setTitle(R.string.title_contact);
        }

        // Sales > for customers only
        if (entityType == 2) {
            // The sales and payments tabs each host a child activity that receives the contact id
            // as "entity", started with FLAG_ACTIVITY_CLEAR_TOP.
            th.addTab(th
                    .newTabSpec("sales")
                    .setIndicator(createTabIndicator(R.string.customer_tab_sales))
                    .setContent(new Intent(this, CustomerSalesActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("entity", contactId)));
        }

        // Payments > for customers only
        if (entityType == 2) {
            th.addTab(th
                    .newTabSpec("payments")
                    .setIndicator(createTabIndicator(R.string.customer_tab_payments))
                    .setContent(new Intent(this, CustomerPaymentsActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("entity", contactId)));
        }

        // Projects > (only when enabled and for customers only)
        if (AppUtils.isProjectsEnabled(company) && (entityType == 2)) {
            // The projects tab needs both the company's projects setting and a customer type.
            th.addTab(th
                    .newTabSpec("projects")
                    .setIndicator(createTabIndicator(R.string.customer_tab_projects))
                    .setContent(new Intent(this, CustomerProjectsActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("entity", contactId)));
        }

        // Notes
        th.addTab(th
                .newTabSpec("notes")
                .setIndicator(createTabIndicator(R.string.customer_tab_notes))
                .setContent(new Intent(this, NotesListActivity.class)
                .putExtra("recordid", contactId)
                .putExtra("recordtype", Integer.toString(entityType))));

        // Initial tab
        if (AppUtils.isNotBlank(initialTab)) {
            // This runs after all tabs exist, because setCurrentTabByTag can only select a tag
            // that has already been added.
            th.setCurrentTabByTag(initialTab);
        }

        // Side menu
        AppUtils.attachSideMenu(this, Integer.valueOf(12));
        
        // Add to recent
        AppUtils.addRecentRecord(preferences, new RecentRecord("customer", String.valueOf(contactId), entityId, new Date()), company.getCompanyId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The native callback hands the menu to the delegate, which calls the Sherlock overload
        // below.
        return sherlock.dispatchCreateOptionsMenu(menu);
    }
    
    /**
     * Item ids chosen here are the only link to the branches in onOptionsItemSelected, so an id
     * changed in one place must be changed in the other.
     */
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

        // Edit (all)
    	com.actionbarsherlock.view.MenuItem item_edit = menu.add(0, 14, 0, "Edit record");
    	item_edit.setIcon(R.drawable.actbar_content_edit);
    	// 1 << 1 is SHOW_AS_ACTION_ALWAYS, which keeps Edit on the action bar.
    	item_edit.setShowAsActionFlags(  1 << 1);

    	// The "More" submenu (id 0, order 3) is shown on the bar too, and every item below is
    	// added inside it.
    	SubMenu smsubmenu = menu.addSubMenu(0, 0, 3, "More");
    	com.actionbarsherlock.view.MenuItem item_add = smsubmenu.getItem();
    	item_add.setIcon(R.drawable.actbar_navigation_expand);
    	item_add.setShowAsActionFlags(  1 << 1);
    	
        // Flip entity type (ALL)
        if (isCustomer && isVendor) {
        	// The switch items appear here only for a record that is both customer and vendor. Ids
        	// 11 and 12 reopen this view forced to type 2 or 1.
        	smsubmenu.add(0, 11, 0, R.string.list_customerview_switch_tocustomer);
        	smsubmenu.add(0, 12, 0, R.string.list_customerview_switch_tovendor);
        }

        // Create for a customer
        if (entityType == 2) {
            // Submenu id 1 has no branch of its own in onOptionsItemSelected; it groups items 6 to
            // 9.
            SubMenu submenu = smsubmenu.addSubMenu(0, 1, 0, R.string.list_customerview_add_transaction_customer);

            // Take payment (customers)
            smsubmenu.add(0, 2, 0, R.string.list_customerview_accept_payment);
            
            // Send statement
            smsubmenu.add(0, 5, 0, R.string.list_customerview_send_statement);

            // Add notes
            smsubmenu.add(0, 3, 0, R.string.list_customerview_add_notes);

            // Custom fields
            smsubmenu.add(0, 4, 0, R.string.list_customerview_customfields);

            // Create estimate and sales order (customers)
            submenu.add(0, 6, 0, R.string.list_customerview_add_quote);
            submenu.add(0, 7, 0, R.string.list_customerview_add_salesorder);

            // Create cash sale or invoice
            submenu.add(0, 8, 0, R.string.list_customerview_add_cashsale);
            submenu.add(0, 9, 0, R.string.list_customerview_add_invoice);
        }
        
        // Supplier
        if (entityType == 1) {
        	item_add.setIcon(R.drawable.actbar_navigation_expand);
        	item_add.setShowAsActionFlags(  1 << 1);
        	// Suppliers get submenu id 1 holding purchase order 13, plus pay vendor 10 and the
        	// switch items 11 and 12.
        	SubMenu submenu1 = smsubmenu.addSubMenu(0, 1,
                    0, R.string.list_customerview_add_transaction_vendor);
        	smsubmenu.add(0, 10, 0, R.string.list_customerview_pay_vendor);
        	smsubmenu.add(0, 11, 0, R.string.list_customerview_switch_tocustomer);
        	smsubmenu.add(0, 12, 0, R.string.list_customerview_switch_tovendor);
        	submenu1.add(0, 13, 0, R.string.list_customerview_add_purchaseorder);
        }
        // Back to list
        smsubmenu.add(0, 16, 0, "Back to contact list");
        
        return true;
    }

    @Override
    public void onEditClick(View view) {
        // The current entityType is passed so the editor opens for the same kind of contact.
        AppUtils.openContactEditor(this, contactId, entityType);
    }

    public void onListClick(View view) {
        // Opens the list for this type and closes this screen.
        AppUtils.openContacts(this, entityType);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
	    return sherlock.dispatchOptionsItemSelected(item);
	}

    /**
     * Each case matches an id from onCreateOptionsMenu. The method returns true for every id,
     * including unmatched ones, so no selection reaches a superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        // Send statement
        case 5:
        	AppUtils.openCustomerStatement(this, contactId, false);
            break;

        // Take payment
        case 2: {
            AppUtils.openPaymentAddForCustomer(this, contactId);
            break;
        }

        // Pay vendor
        case 10: {
            // Pay vendor calls the same payment helper as Take payment, with the same contact id.
            AppUtils.openPaymentAddForCustomer(this, contactId);
            break;
        }

        // Custom fields
        case 4:
            AppUtils.openCustomValueList(this, contactId, "customer", 3);
            break;

        // Add notes
        case 3:
            AppUtils.openNoteEditor(this,contactId,Integer.toString(entityType),1);
            break;

        // Estimate
        case 6: {
            AppUtils.openEstimateForCustomer(this, contactId);
            break;
        }

        // Sales order
        case 7: {
            AppUtils.openSalesOrderForCustomer(this, contactId);
            break;
        }
        
        // Cash sale
        case 8: {
            AppUtils.openCashSaleForCustomer(this, contactId);
            break;
        }

        // Invoice
        case 9: {
            AppUtils.openInvoiceForCustomer(this, contactId);
            break;
        }
        
        // Switch to customer
        case 11:
        	// The same contact is reopened forced to type 2, with the current tab tag passed
        	// along. finish() then leaves only the new view on the stack.
        	AppUtils.openContactView(this, contactId, 2, getTabHost().getCurrentTabTag());
            finish();
            break;
        	
        // Switch to vendor
        case 12: {
        	AppUtils.openContactView(this, contactId, 1, getTabHost().getCurrentTabTag());
            finish();
            break;
        }
        
        // Purchase order
        case 13: {
            AppUtils.openPurchaseOrderForVendor(this, contactId);
            break;
        }

        // Call
        case 15: {
            showDialog(4);
            break;
        }

        // Back to list
        case 16:
        	// Unlike onListClick, this opens the list without finishing, so this view stays on the
        	// back stack.
        	AppUtils.openContacts(this, entityType);
        	break;
        	
        case android.R.id.home:
			AppUtils.openHomeScreen(this);
			break;   	
			
        // Edit record
        case 14:
        	AppUtils.openContactEditor(this, contactId, entityType);
        	break;
        default:
        }

        return true;
    }

    /**
     * Open contact in phone
     */
    public void onPhoneContactClick(View view) {

        // Contact
        if (AppUtils.isNotBlank(phoneContactId)) {
            // The URI is Contacts.CONTENT_URI with the phone contact id appended, viewed through a
            // chooser with no title. The guard skips the call when no phone contact is linked.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, phoneContactId + "")), null));
        }
    }

}
