/*
 * Lists the current company's payment terms with search, tap-to-edit, a context menu and a link to
 * the lists screen. The base class builds the list from loadCursor, searches through
 * searchCursor and shows rows with createAdapter. Deleting calls dao, and if that throws
 * AppContextHolder a yes/no dialog hands the stored selectedId to PaymentTermsDeleteListener.
 * selectedId is saved and restored so the dialog still has it after recreation.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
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
import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class PaymentTermsActivity extends BaseSearchableListActivity_ {
	private static final int DLG_CANNOT_DELETE_PAYTERM = 1;

	private long selectedId;

	/**
	 * Search is limited to the current company's terms.
	 */
	@Override
	protected final Cursor searchCursor(String searchText) {
		return dao.queryTermsByText(currentCompany.getId(), searchText);
	}

	@Override
	protected final CursorAdapter createAdapter() {
		// t_name goes to the first text line and t_desc to the second.
		String[] from = new String[] { "t_name", "t_desc" };
		int[] to = new int[] { R.id.text1, R.id.text2 };
		return new SimpleCursorAdapter(this, R.layout.simple_list_item_1, listCursor, from, to);
	}

	@Override
	protected final Cursor loadCursor() {
		return dao.queryTermsByCompany(currentCompany.getId());
	}

	@Override
	public void onAddClick(View v) {
		AppUtils.openPaymentTermAdd(this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		// Item 1 opens the editor for the row's id.
		case 1:
			listCursor.moveToPosition(info.position);
			AppUtils.openPaymentTermEdit(this, info.id);
			return true;
		// Item 2 records selectedId before deleting so the dialog built afterwards has the id. A
		// clean delete refreshes the list; AppContextHolder shows the warning instead.
		case 2:
			selectedId = info.id;
			try {
				dao.deletePaymentTerm(info.id, false);
				refreshList();
			} catch (AppContextHolder e) {
				removeDialog(DLG_CANNOT_DELETE_PAYTERM);
				showDialog(DLG_CANNOT_DELETE_PAYTERM);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

		// Restores the term id that the delete dialog uses.
		if (savedInstanceState != null) {
			selectedId = savedInstanceState.getLong("selectedId");
		}

		setContentView(R.layout.activity_payterm_list);
		setTitle(R.string.title_payterms);
		// Initialises the list and registers it for context menus before initList runs.
		addListHeader();
		registerForContextMenu(getListView());
		initList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The header, Edit and Delete items are added only for rows after the first, so a long press
		// on row 0 adds nothing here.
		if (info.position > 0) {
			menu.setHeaderTitle("Actions");
			menu.add(0, 1, 0, "Edit").setIcon(R.drawable.ic_menu_edit);
			menu.add(1, 2, 1, "Delete").setIcon(R.drawable.ic_menu_delete);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_CANNOT_DELETE_PAYTERM:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.dialog_cannot_delete_payterm)
					.setPositiveButton(R.string.yes, new PaymentTermsDeleteListener(this, selectedId))
					.setNegativeButton(R.string.no, new PaymentTermsCancelListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuItem item;
		// Item id 1 is handled in onOptionsItemSelected by opening the lists screen.
		item = menu.add(0, 1, 0, "Lists");
		item.setIcon(R.drawable.actbar_list);
		item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * Opens the lists screen and also finishes this one; the menu item with the same target leaves
	 * this screen open.
	 */
	public void onListClick(View v) {
		AppUtils.openListsMenu(this);
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		AppUtils.openPaymentTermEdit(this, id);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button goes to the home screen instead of finishing.
			AppUtils.openHomeScreen(this);
			break;
		case 1:
			AppUtils.openListsMenu(this);
			break;
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("selectedId", selectedId);
	}

}
