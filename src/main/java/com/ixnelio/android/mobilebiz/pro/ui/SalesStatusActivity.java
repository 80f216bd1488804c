/*
 * Lists the sales statuses of one transaction type for the current company and lets the user add,
 * edit or delete them. The type comes from the launching intent's "transactiontype" extra and must
 * be read in onCreate before initList, because loadCursor, searchCursor and the title all depend
 * on it. The base list activity pulls rows through loadCursor or searchCursor and shows them
 * through createAdapter. Row taps and the Edit action open the edit screen, Delete removes a row
 * and reloads the list, and onResume reloads it every time the screen returns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;

public class SalesStatusActivity extends BaseSearchableListActivity_ {

	private String transactionType;
	DecimalFormat decimalFormat = new DecimalFormat("0.#");

	/**
	 * Supplies the filtered rows when the user searches, limited to the same company and
	 * transaction type as the full list.
	 */
	@Override
	protected final Cursor searchCursor(String keywords) {
		return db.getStatusesByCategory(company, transactionType, keywords);
	}

	/**
	 * Shows each status's "name" in the single text view of the row layout; estimate lists get a
	 * StatusRowBinder so their rows can be bound differently.
	 */
	@Override
	protected final CursorAdapter createAdapter() {
		final String[] from = new String[] { "name", "probability" };
		final int[] to = new int[] { R.id.text1 };
		final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.simple_list_item_1, listCursor, from, to);
		if (AppUtils.isEstimate(transactionType)) {

			adapter.setViewBinder(new StatusRowBinder(this));
		}
		return adapter;
	}

	@Override
	protected final Cursor loadCursor() {
		return db.getStatusesByCategory(company,
				this.transactionType, null);
	}

	/**
	 * Only estimate and sales-order types open an edit screen; for any other type the add action
	 * does nothing. The view may be null when this is called from the options menu.
	 */
	@Override
	public void onAddClick(View v) {
		
		if (AppUtils.isEstimate(transactionType)) {
			AppUtils.openEstimateEdits(this);
		}
		if (AppUtils.isSalesOrder(transactionType)) {
			AppUtils.openSalesOrderEdits(this);
		}
	}

	/**
	 * Context actions act on the long-pressed row, whose database id comes from the adapter menu
	 * info.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean result = true;
		switch (item.getItemId()) {
		// Refreshing right after the delete drops the removed row from the list.
		case R.id.menu_delete:
			db.deleteStatus(info.id);
			AppUtils.showToast((Context) this, "Status was deleted.");
			refreshList();
			break;
		case R.id.menu_edit:
			AppUtils.openSalesStatusEdit(this, info.id, transactionType);
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * The theme is applied before super.onCreate so the base activity builds its views with it. If
	 * several type checks matched, the last matching setTitle call would win.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		final ActionBar actbar = getSupportActionBar();
		actbar.setDisplayHomeAsUpEnabled(false);
		actbar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));
		Bundle params = getIntent().getExtras();
		if (params != null) {
			transactionType = params.getString("transactiontype");
		}
		setContentView(R.layout.activity_transactionstatus_list);
		registerForContextMenu(getListView());
		initList();
		if (AppUtils.isEstimate(transactionType)) {
			setTitle(R.string.title_status_quote);
		}
		if (AppUtils.isSalesOrder(transactionType)) {
			setTitle(R.string.title_status_salesorder);
		}
		if (AppUtils.isInvoice(transactionType)) {
			setTitle(R.string.title_status_invoice);
		}
		if (AppUtils.isCashSale(transactionType)) {
			setTitle(R.string.title_status_cashsale);
		}
		if (AppUtils.isCustomerPayment(transactionType)) {
			setTitle(R.string.title_status_customerpayment);
		}
		addListHeader();
	}
	
	/**
	 * Looks up the pressed status so that system statuses, where "issystem" is 1, cannot be
	 * deleted; the cursor is closed even when no row is found. Invoice and cash-sale lists also
	 * hide the add item.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Actions");
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ctx_list_statuses, menu);

		final Long id = info.id;
		if (id != null) {
			Cursor status = db.findStatus(id);
			if (status.moveToFirst()) {
				if (AppUtils.getIntColumn(status, "issystem") == 1) {
					AppUtils.setMenuItemVisible(menu, R.id.menu_delete, false);
				}
			}
			status.close();
		}
		if (AppUtils.isInvoice(transactionType)
				|| AppUtils.isCashSale(transactionType)) {
			AppUtils.setMenuItemVisible(menu, R.id.menu_add, false);
		}
	}

	/**
	 * Item 1 is Add and item 2 is Lists. Add is hidden for invoice and cash-sale types, matching
	 * the context menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Add").setIcon(
				R.drawable.actbar_content_new).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(0, 2, 0, "Lists").setIcon(
				R.drawable.actbar_list).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		com.actionbarsherlock.view.MenuItem menuItem = menu
				.findItem(1);
		if ((AppUtils.isInvoice(transactionType)) || (AppUtils.isCashSale(transactionType))){
				menuItem.setVisible(false);}
		return true;
	}

	/**
	 * Finishes this screen after opening the lists menu, so Back does not return here.
	 */
	public void onListClick(View v) {
		AppUtils.openListsMenu(this);
		finish();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		AppUtils.openSalesStatusEdit(this, id, transactionType);
	}

	/**
	 * Always reports the item as handled, including ids not listed here.
	 */
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			AppUtils.openListsMenu(this);
			break;
		case 1:
			onAddClick(null);
			break;
		case android.R.id.home:
			AppUtils.openHomeScreen(this);
		}
		return true;
	}
	
	/**
	 * Reloads the list so changes saved in the edit screen show up when it closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}
	
	
	
}
